/*
 * Renders a chart container whose data-resize-js attribute holds a JavaScript call that draws the
 * chart in the browser. A subclass fills a fresh ChartData in populate. appendChartScript then
 * drops empty series and sorts each series by time. It computes an x-axis step from the overall
 * date span and writes the settings and points as arguments of wikit.drawChart. On attach, that
 * attribute is evaluated on the client. If building the script throws, the error is logged and a
 * fallback error div is rendered instead.
 */
package com.briverex.core.component.lib.chart;

import com.briverex.core.component.lib.Component;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.types.Color;
import com.briverex.core.persistency.types.GregorianDateTime;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

public abstract class ChartComponent extends Component {
    /**
     * Set each time the open tag is built; it is false when no series has any points, and then the
     * data-resize-js attribute stays empty.
     */
    private boolean hasData;

    /**
     * Evaluates the script stored in the element's data-resize-js attribute, so calling it again
     * redraws the chart from the same arguments.
     */
    public void runResizeScript() {
        executeScript("eval(me.attr(\"data-resize-js\"));");
    }

    @Override
    protected void attach() {
        super.attach();
        // Issued after super.attach, so the draw script runs only once the base attach work is
        // done.
        runResizeScript();
    }

    @Override
    protected String getOpenTag() {
        // Any exception from populate or from serializing is caught here, so a broken subclass
        // degrades to a message instead of failing the whole render.
        try {
            StringBuilder sb = new StringBuilder();

            sb.append("<div class='wikit-has-resizing-js' style='position: relative; width:100%' data-resize-js=\"");
            appendChartScript(sb);
            sb.append("\">");
            return sb.toString();
        } catch (Exception e) {
            AppFramework.logRecoverableError(e);
            return "<div>Error while loading chart";
        }
    }

    /**
     * Selects the unit used by computeStep and is passed to the client in lower case, e.g. "day".
     */
    public static enum TimeInterval {
        DAY, MONTH, HOUR
    }

    public static enum ChartType {
        LINE, BAR
    }

    /**
     * Immutable time/value pair; the value is written to the script through its toString.
     */
    public static class DataPoint {
        private final GregorianDateTime time;
        private final Number value;

        public DataPoint(GregorianDateTime time, Number value) {
            this.time = time;
            this.value = value;
        }
    }

    /**
     * Points stay in insertion order until sortSeries runs; the color defaults to black and the
     * label to null.
     */
    public static class Series {
        private final List<DataPoint> values = new LinkedList<>();
        public Color color = new Color(0, 0, 0);
        public String label = null;

        public void addPoint(DataPoint dp) {
            values.add(dp);
        }

    }

    /**
     * Compute the step size (in logical steps, not milliseconds)
     */
    private long computeStep(ChartData data) {
        // Span in milliseconds from the earliest first point to the latest last point across all
        // series; this needs every series to be sorted and non-empty, which appendChartScript
        // ensures first.
        long ms = findLastDate(data).toDate().getTime() - findFirstDate(data).toDate().getTime();
        long steps;
        switch (data.interval) {
            case DAY:
                steps = TimeUnit.DAYS.convert(ms, TimeUnit.MILLISECONDS);
                break;
            case MONTH:
                // A month is approximated as 30 days, e.g. a 95-day span gives 3 steps.
                steps = TimeUnit.DAYS.convert(ms, TimeUnit.MILLISECONDS) / 30;
                break;
            case HOUR:
                steps = TimeUnit.HOURS.convert(ms, TimeUnit.MILLISECONDS);
                break;
            default:
                throw new RuntimeException("not supported");
        }
        // Aims at about five axis steps: the span is divided by 5 and rounded up, e.g. 23 days
        // gives ceil(4.6) = 5; a zero span gives 0, which is raised to 1.
        long step = (int) Math.ceil(((float) steps / 5.0));
        return step < 1 ? 1 : step;
    }

    /**
     * Takes each series' last point, which is its latest after sorting, and keeps the one with the
     * greatest database long value; it returns null if there are no series.
     */
    private GregorianDateTime findLastDate(ChartData data) {
        GregorianDateTime lastDate = null;
        for (Series series : data.series) {
            DataPoint lastPoint = series.values.get(series.values.size() - 1);
            if (lastDate == null || lastPoint.time.getDatabaseLongValue() > lastDate.getDatabaseLongValue()) {
                lastDate = lastPoint.time;
            }
        }
        return lastDate;
    }

    /**
     * Takes each series' first point, which is its earliest after sorting, and keeps the one with
     * the smallest database long value.
     */
    private GregorianDateTime findFirstDate(ChartData data) {
        GregorianDateTime firstDate = null;
        for (Series series : data.series) {
            DataPoint firstPoint = series.values.get(0);
            if (firstDate == null || firstPoint.time.getDatabaseLongValue() < firstDate.getDatabaseLongValue()) {
                firstDate = firstPoint.time;
            }
        }
        return firstDate;
    }

    /**
     * Series without points must be removed, because findFirstDate and findLastDate index into
     * every series.
     */
    private void removeEmptySeries(ChartData data) {
        Iterator<Series> it = data.series.iterator();
        while (it.hasNext()) {
            Series series = it.next();
            if (series.values.size() == 0) {
                it.remove();
            }
        }
    }

    /**
     * Sorting ascending by time makes the first and last points the extremes, and points are
     * emitted in time order.
     */
    private void sortSeries(ChartData data) {
        for (Series series : data.series) {
            Collections.sort(series.values, new Comparator<DataPoint>() {

                @Override
                public int compare(DataPoint o1, DataPoint o2) {
                    return o1.time.compareTo(o2.time);
                }

            });
        }
    }

    /**
     * The order matters: populate, then remove empty series, then sort, and only then compute the
     * step and serialize.
     */
    private void appendChartScript(StringBuilder sb) {
        ChartData data = new ChartData();
        populate(data);
        removeEmptySeries(data);
        sortSeries(data);

        hasData = data.series.size() > 0;

        if (!hasData) {
            return;
        }

        // Arguments in order: element selector, lower-case chart type, session language code,
        // stacked flag, step, lower-case interval, subtitle or null, legend flag, and the series
        // array.
        sb.append("wikit.drawChart($(\'#");
        sb.append(getElementId());
        sb.append("\'), '");
        sb.append(data.type.name().toLowerCase());
        sb.append("',\'").append(AppFramework.getSessionState().getLanguageCode()).append("',");
        sb.append(data.stacked);
        sb.append(",");
        sb.append(computeStep(data));
        sb.append(",\'").append(data.interval.name().toLowerCase()).append("\',");
        if (data.subtitle != null) {
            // The subtitle is ECMAScript-escaped so quotes in it cannot end the string literal
            // early.
            sb.append("'").append(StringEscapeUtils.escapeEcmaScript(data.subtitle)).append("'");
        } else {
            sb.append("null");
        }
        sb.append(",");
        sb.append(data.showLegend);
        sb.append(", [");
        boolean firstSeries = true;

        for (Series series : data.series) {

            if (firstSeries) {
                firstSeries = false;
            } else {
                sb.append(",");
            }
            sb.append("{data:[");

            boolean firstValue = true;

            // Each point becomes {t, y}; t comes from wikit.createMoment applied to the time's
            // database long value.
            for (DataPoint dp : series.values) {
                if (firstValue) {
                    firstValue = false;
                } else {
                    sb.append(",");
                }
                sb.append("{");
                sb.append("t: wikit.createMoment(\'");
                sb.append(dp.time.getDatabaseLongValue());
                sb.append("'), y: ");
                sb.append(dp.value);
                sb.append("}");
            }
            sb.append("], color: \'#").append(series.color.getHexString()).append("\', label: \'")
                    .append(series.label != null ? StringEscapeUtils.escapeEcmaScript(series.label) : null).append("'}");
        }
        sb.append("]);");
    }

    /**
     * Fills in the series and settings of the chart.
     */
    protected abstract void populate(ChartData data);

    /**
     * Settings that populate fills in; the defaults are a line chart, day interval, not stacked,
     * legend shown and no subtitle. Series can only be added through addSeries.
     */
    public static class ChartData {
        public String subtitle;
        public boolean showLegend = true;

        private final List<Series> series = new LinkedList<>();
        public ChartType type = ChartType.LINE;
        public boolean stacked = false;

        public TimeInterval interval = TimeInterval.DAY;

        public void addSeries(Series series) {
            this.series.add(series);
        }
    }

}
