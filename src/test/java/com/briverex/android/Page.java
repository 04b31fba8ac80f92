/*
 * Stands in for the page inside the app's WebView during tests. RecordingWebView stores every
 * evaluated script with its callback in a static list, and settle() takes them one at a time in
 * order. For each one, apply() answers the init check, wipes the tree on a full removal, or builds
 * and changes the Element tree from wikit.updateDOM arguments and per-element scripts. What the
 * page would send back (init, user events, width answers) waits in a queue, and settle() hands
 * each item to the JsBridge between scripts. Queries such as text(), lines() and click() read the
 * tree, and every action ends in settle(), so the tree matches the app before the next call.
 */
package com.briverex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.apache.commons.lang3.StringEscapeUtils;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the page's part for tests, since Robolectric's WebView runs no JavaScript: it reads every
 * script the app sends to the WebView, keeps the elements they add, answers the init handshake and
 * sends the page's events (clicks, 'start' and width reports) to the JsBridge as the page does.
 */
public class Page {

    /**
     * Records every script the app evaluates in a WebView; registered in robolectric.properties.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so that each shadow WebView and the Page share one record; each entry is {script,
         * callback}. Page reads it by index through processed, so entries are only ever dropped by
         * the clear in Page's constructor.
         */
        static final List<Object[]> evaluated = Collections.synchronizedList(new ArrayList<Object[]>());

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before delegating, so the list keeps the order in which the app made its
            // calls.
            evaluated.add(new Object[] {script, callback});
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * apply() compares scripts against this exact text and answers a match with "true" through its
     * callback.
     */
    static final String INIT_CHECK = "typeof wikit !== \"undefined\" && typeof wikit.initialized !== \"undefined\"";
    /**
     * Group 1 is the element id and group 2 the body of one "{var me=$('#id');...}" block. The
     * lazy body stops at the next block, the parent selector or wikit.waitingForUserInput; these
     * are only looked ahead at, so find() can start the following block there.
     */
    private static final Pattern POST_SCRIPT = Pattern.compile(
            "\\{var me=\\$\\('#([^']+)'\\);(.*?)\\}(?=\\{var me=|\\$\\('\\.wikit-ultimate-parent'\\)|wikit\\.waitingForUserInput)");
    /**
     * Group 1 is the element id from the listener's class and group 2 the listener code inside
     * .text("..."), where backslash-escaped characters, including quotes, are allowed.
     */
    private static final Pattern LISTENER = Pattern.compile("attr\\('class', 'event-listener-([^']+)'\\)\\.text\\(\"((?:[^\"\\\\]|\\\\.)*)\"\\)");
    /**
     * Group 2 is the event value with its backslash escapes still in place; queueEvents unescapes
     * it before sending.
     */
    private static final Pattern USER_EVENT = Pattern.compile("wikit\\.handleUserEvent\\('([^']*)', '((?:[^'\\\\]|\\\\.)*)'\\);");
    /**
     * Only the component id is captured, because every width request is answered with the same
     * width, 360.
     */
    private static final Pattern WIDTH_EVENT = Pattern.compile("wikit\\.handleEvent\\('([^']*)', ");
    private static final Pattern TITLE = Pattern.compile("me\\.find\\('\\.\\w+'\\)\\.text\\('((?:[^'\\\\]|\\\\.)*)'\\);");
    private static final Pattern ERROR = Pattern.compile("wikit\\.error\\('((?:[^'\\\\]|\\\\.)*)', ");
    /**
     * Group 1 is the component id of a field marked update-before-sync and group 2 its value,
     * still HTML-escaped.
     */
    private static final Pattern INPUT = Pattern.compile("update-before-sync\" component-id=\"([^\"]+)\" value=\"([^\"]*)\"");

    /**
     * An element of the page: the HTML the app sent for it, its children and what scripts did to it.
     */
    public static class Element {
        public final String id;
        public final String html;
        public final Element parent;
        public final List<Element> children = new ArrayList<Element>();
        /**
         * Set and cleared by post scripts; text() leaves out hidden children, and isVisible()
         * checks all ancestors.
         */
        public boolean hidden;
        /**
         * Set only by a listener whose code calls wikit.onClick(me; click() and clickHtml()
         * consider only these elements.
         */
        public boolean clickable;
        /**
         * Text a post script put into the element; when set, text() uses it in place of, or after,
         * the original title.
         */
        public String title;
        /**
         * addClass appends without checking, so the list can hold duplicates, and removeClass
         * drops only the first one.
         */
        public final List<String> classes = new ArrayList<String>();

        Element(String id, String html, Element parent) {
            this.id = id;
            this.html = html;
            this.parent = parent;
        }

        /**
         * For example, with html "<div><span class='title'>Old</span></div>" and title "New", the
         * replace gives "<span class='title'>New</span>", the tags become spaces, and text()
         * returns "New" followed by the text of each visible child. The element's own hidden flag
         * is not checked here; callers check it.
         */
        public String text() {
            String own = html;
            if (title != null) {
                // the script replaces the text of the element's title, or of a title below it
                own = html.contains("class='title'") ? html.replaceFirst("(class='title'[^>]*>)[^<]*", "$1" + Matcher.quoteReplacement(title)) : html + title;
            }
            // Tags become spaces so that the words of neighbouring tags don't run together, and
            // entities are decoded only after the tags are gone.
            StringBuilder text = new StringBuilder(StringEscapeUtils.unescapeHtml4(own.replaceAll("<[^>]*>", " ")));
            for (Element child : children) {
                if (!child.hidden) {
                    text.append(' ').append(child.text());
                }
            }
            // Characters in the private-use range become spaces, then runs of whitespace shrink to
            // one space.
            return text.toString().replaceAll("[\\uE000-\\uF8FF]", " ").replaceAll("\\s+", " ").trim();
        }

        /**
         * Adds the element before its descendants, depth first. Code that keeps the last match
         * therefore prefers an element nested inside another match over that outer match.
         */
        void collect(List<Element> all) {
            all.add(this);
            for (Element child : children) {
                child.collect(all);
            }
        }
    }

    public final ActivityController<MainActivity> controller;
    /**
     * Looks up elements by the ids that scripts name; removals delete the entries of a removed
     * element and all of its descendants.
     */
    private final Map<String, Element> elements = new LinkedHashMap<String, Element>();
    /**
     * Top-level elements in the order they arrived; text() and elements() start from these.
     */
    private final List<Element> roots = new ArrayList<Element>();
    /**
     * Current value of each text field by component id. Insertion order matters because type()
     * writes to the first entry.
     */
    private final Map<String, String> inputs = new LinkedHashMap<String, String>();
    /**
     * Events the page sends to the JsBridge, first in, first out; each is {command, parameter}.
     */
    private final LinkedList<String[]> pageEvents = new LinkedList<String[]>();
    /**
     * Index of the next unhandled entry in RecordingWebView.evaluated.
     */
    private int processed;
    /**
     * settle() returns only after this is true and both queues are empty, that is, once the page
     * has asked for init since start or recreate.
     */
    private boolean initRequested;
    /**
     * Width answers held back while answerWidths is false, until reportWidths() or a later
     * queueEvents releases them.
     */
    private final List<String[]> widthRequests = new ArrayList<String[]>();
    /**
     * Every script apply() has handled, in order, for tests to inspect.
     */
    public final List<String> scripts = new ArrayList<String>();
    /**
     * Whether the page answers the app's requests for a component's width at once.
     */
    public boolean answerWidths = true;
    /**
     * Message of the last wikit.error call seen, unescaped; it stays set until another error
     * replaces it.
     */
    public String error;

    private Page() {
        // Cleared first, so scripts that an earlier test's activity left in the static list are
        // not applied to this page.
        RecordingWebView.evaluated.clear();
        // setup() takes the activity through create, start and resume; settle() then runs scripts
        // until the init handshake has happened.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    /**
     * Starts the app and waits until the page has asked for and shown the home screen.
     */
    public static Page start() {
        return new Page();
    }

    public MainActivity activity() {
        return controller.get();
    }

    /**
     * Starts the activity anew, as when Android recreates it: a new page asks for 'init'.
     */
    public void recreate() {
        // Reset so that settle() keeps running until the new page has made its own init request,
        // instead of returning at once.
        initRequested = false;
        controller.recreate();
        settle();
    }

    /**
     * Calls the JsBridge directly, as a page script would, then lets the app's answer play out.
     */
    public void request(String command, String parameter) {
        MainApplication.getMainApplication().processData.jsBridge.handleRequest(command, parameter);
        settle();
    }

    /**
     * Answers the requests for widths that were held back.
     */
    public void reportWidths() {
        // Released in the order they were held, behind any events already queued.
        pageEvents.addAll(widthRequests);
        widthRequests.clear();
        settle();
    }

    public void back() {
        activity().onBackPressed();
        settle();
    }

    /**
     * The visible text of the page.
     */
    public String text() {
        // Joins the text of each root with single spaces.
        StringBuilder text = new StringBuilder();
        for (Element root : roots) {
            text.append(root.text()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * What the page shows, a line for the drawer, the title bar, an open dialog and each card.
     */
    public List<String> lines() {
        // An element gives a line when it is visible and its parent's HTML starts with the
        // container div. A grid element gives one line per visible child instead, so a container
        // holding a grid of three cards yields three lines.
        List<String> lines = new ArrayList<String>();
        for (Element element : elements()) {
            if (element.parent != null && element.parent.html.startsWith("<div class='container'>") && !element.hidden) {
                for (Element part : element.html.startsWith("<div class='grid'>") ? element.children : Collections.singletonList(element)) {
                    if (!part.hidden) {
                        lines.add(part.text());
                    }
                }
            }
        }
        return lines;
    }

    /**
     * Depth-first order over all roots, with each parent ahead of its descendants.
     */
    public List<Element> elements() {
        List<Element> all = new ArrayList<Element>();
        for (Element root : roots) {
            root.collect(all);
        }
        return all;
    }

    public boolean isVisible(Element element) {
        // Walks up the parent chain; any hidden ancestor hides the element.
        for (Element e = element; e != null; e = e.parent) {
            if (e.hidden) {
                return false;
            }
        }
        return true;
    }

    /**
     * Types into the text field of the page.
     */
    public void type(String value) {
        // Writes into the first field the page registered; with no field, iterator().next() throws
        // NoSuchElementException. The value is sent with the next userEvent.
        inputs.put(inputs.keySet().iterator().next(), value);
    }

    /**
     * The card whose text holds the given text.
     */
    public Element card(String text) {
        // Cards are elements whose HTML starts with a "col-" div. Because the last match wins, a
        // card nested inside a matching card is chosen over the outer one.
        Element card = null;
        for (Element element : elements()) {
            if (element.html.startsWith("<div class='col-") && isVisible(element) && element.text().contains(text)) {
                card = element;
            }
        }
        return card;
    }

    public void click(String text) {
        click(null, text);
    }

    /**
     * Clicks, in scope or anywhere, the deepest clickable element whose text holds the given text
     * or, when none does, the first clickable element beside that text.
     */
    public void click(Element scope, String text) {
        // Each candidate lists its parents before its descendants, so keeping the last match
        // prefers a nested element over an ancestor whose text also contains the given text.
        List<Element> candidates = scope == null ? elements() : childrenOf(scope);
        Element target = null;
        for (Element element : candidates) {
            if (element.clickable && isVisible(element) && element.text().contains(text)) {
                target = element;
            }
        }
        if (target == null) {
            // For each visible element whose text contains the given text, firstClickable looks in
            // its subtree and then in ever wider ancestors; the last element found this way wins.
            for (Element element : candidates) {
                if (isVisible(element) && element.text().contains(text)) {
                    target = firstClickable(element);
                }
            }
        }
        if (target == null) {
            // The page's whole visible text goes into the message, so a failed test shows what was
            // on screen.
            throw new AssertionError("nothing to click for '" + text + "' in: " + text());
        }
        userEvent(target.id, "click");
    }

    /**
     * Clicks the last visible clickable element whose HTML holds the fragment, e.g. an icon's code.
     */
    public void clickHtml(String fragment) {
        // Matches against the raw HTML, not the visible text, so markup such as an icon code can
        // be found.
        Element target = null;
        for (Element element : elements()) {
            if (element.clickable && isVisible(element) && element.html.contains(fragment)) {
                target = element;
            }
        }
        userEvent(target.id, "click");
    }

    /**
     * The element's own subtree is searched first, the element included. Then the parent's
     * subtree, which takes in siblings, and so on up to a root, where null is returned.
     */
    private Element firstClickable(Element element) {
        for (Element e : childrenOf(element)) {
            if (e.clickable && isVisible(e)) {
                return e;
            }
        }
        return element.parent == null ? null : firstClickable(element.parent);
    }

    private List<Element> childrenOf(Element element) {
        List<Element> all = new ArrayList<Element>();
        element.collect(all);
        return all;
    }

    /**
     * What wikit.handleUserEvent does: the text fields' values first, then the event.
     */
    public void userEvent(String id, String value) {
        // Field values come first so that the app has the current input when it handles the event.
        // With inputs {q: "Oslo"} and a click on b, the request is [["q","Oslo"],["b","click"]].
        List<String> events = new ArrayList<String>();
        for (Map.Entry<String, String> input : inputs.entrySet()) {
            events.add(pair(input.getKey(), input.getValue()));
        }
        events.add(pair(id, value));
        request("sync", "[" + String.join(",", events) + "]");
    }

    private static String pair(String id, String value) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled too. For example, a"b becomes "a\"b". A null
        // value is written as the JSON literal null, and the id is not escaped.
        return "[\"" + id + "\"," + (value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"") + "]";
    }

    /**
     * Runs the app's requests and the page's answers until both are quiet.
     */
    public void settle() {
        // A wall-clock limit of 30 seconds; when it passes, the AssertionError below is thrown.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only live background loopers are idled here; the main looper is idled next,
                // after them.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Each round does one step, and scripts come before page events, so the tree reflects
            // everything the app sent before the page answers.
            if (processed < RecordingWebView.evaluated.size()) {
                Object[] next = RecordingWebView.evaluated.get(processed++);
                apply((String) next[0], (ValueCallback<String>) next[1]);
            } else if (!pageEvents.isEmpty()) {
                String[] event = pageEvents.removeFirst();
                MainApplication.getMainApplication().processData.jsBridge.handleRequest(event[0], event[1]);
            } else if (initRequested) {
                return;
            } else {
                try {
                    // Nothing is queued and init has not been asked for yet, so wait briefly for
                    // other threads to post a script.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new AssertionError("the app did not settle");
    }

    private void apply(String script, ValueCallback<String> callback) {
        scripts.add(script);
        // The order of checks matters. The init check is answered through its callback, a full
        // removal clears the tree, and the init call marks the handshake and queues the 'init'
        // request.
        if (INIT_CHECK.equals(script)) {
            callback.onReceiveValue("true");
            return;
        }
        // Clears only the tree and the fields; events already queued stay.
        if (script.equals("$(\".wikit-ultimate-parent\").remove();")) {
            elements.clear();
            roots.clear();
            inputs.clear();
            return;
        }
        if (script.equals("wikit.remoteInterface('init', null);")) {
            initRequested = true;
            pageEvents.add(new String[] {"init", null});
            return;
        }
        // Read before the updateDOM branch, so an error is recorded whether or not the script also
        // updates the DOM.
        Matcher error = ERROR.matcher(script);
        if (error.find()) {
            this.error = unescape(error.group(1));
        }
        int update = script.indexOf("wikit.updateDOM(");
        if (update < 0) {
            // A script without a DOM update can still carry user events or width requests.
            queueEvents(script);
            return;
        }
        // The tree is updated first, so that the listeners and post scripts later in the same
        // script can find elements it added.
        applyUpdate(new Reader(script, update + "wikit.updateDOM(".length()));
        Matcher listener = LISTENER.matcher(script);
        while (listener.find()) {
            Element element = elements.get(listener.group(1));
            // Ids not in the tree are skipped.
            if (element != null && listener.group(2).contains("wikit.onClick(me")) {
                element.clickable = true;
            }
        }
        Matcher post = POST_SCRIPT.matcher(script);
        while (post.find()) {
            // Blocks are applied in the order they appear; a block for an unknown id still has its
            // events queued.
            applyPostScript(elements.get(post.group(1)), post.group(2));
        }
    }

    private void applyPostScript(Element element, String script) {
        if (element != null) {
            if (script.equals("me.hide();") || script.equals("wikit.hideModal();")) {
                element.hidden = true;
            } else if (script.equals("me.show();") || script.equals("wikit.showModal();")) {
                element.hidden = false;
            } else if (script.startsWith("me.addClass(\"")) {
                // "me.addClass(\"" is 13 characters and the trailing "\");" is 3, so
                // me.addClass("active"); yields active; removeClass uses 16 for its longer prefix.
                element.classes.add(script.substring(13, script.length() - 3));
            } else if (script.startsWith("me.removeClass(\"")) {
                element.classes.remove(script.substring(16, script.length() - 3));
            }
            // The title is checked separately from the show, hide and class cases.
            Matcher title = TITLE.matcher(script);
            if (title.find()) {
                element.title = unescape(title.group(1));
            }
        }
        queueEvents(script);
    }

    private void queueEvents(String script) {
        Matcher userEvent = USER_EVENT.matcher(script);
        while (userEvent.find()) {
            // Each user event becomes its own sync request with a single pair.
            pageEvents.add(new String[] {"sync", "[" + pair(userEvent.group(1), unescape(userEvent.group(2))) + "]"});
        }
        Matcher widthEvent = WIDTH_EVENT.matcher(script);
        while (widthEvent.find()) {
            widthRequests.add(new String[] {"sync", "[" + pair(widthEvent.group(1), "360") + "]"});
        }
        // When answering at once, this also releases any requests held back earlier, in their
        // original order.
        if (answerWidths) {
            pageEvents.addAll(widthRequests);
            widthRequests.clear();
        }
    }

    private void applyUpdate(Reader reader) {
        List<String> removed = new ArrayList<String>();
        // The arguments are an array of removed ids, then an array of [parentId, html, id]
        // triples, for example (['a'], [[null,'<div>..</div>','b']]).
        reader.expect('[');
        while (!reader.skip(']')) {
            removed.add(reader.string());
            // The comma is skipped only if present, so a trailing comma is accepted.
            reader.skip(',');
        }
        reader.expect(',');
        reader.expect('[');
        while (!reader.skip(']')) {
            reader.expect('[');
            String parentId = reader.string();
            reader.expect(',');
            String html = reader.string();
            reader.expect(',');
            String id = reader.string();
            reader.expect(']');
            reader.skip(',');
            // A null parent id, or one not in the tree, makes the element a root.
            Element parent = parentId == null ? null : elements.get(parentId);
            Element element = new Element(id, html, parent);
            elements.put(id, element);
            if (parent == null) {
                roots.add(element);
            } else {
                parent.children.add(element);
            }
            Matcher input = INPUT.matcher(html);
            // Only the first field in the element's HTML is registered, with its value
            // HTML-decoded.
            if (input.find()) {
                inputs.put(input.group(1), StringEscapeUtils.unescapeHtml4(input.group(2)));
            }
        }
        // Removals run after all additions. childrenOf includes the element itself, so its own id
        // leaves the map and the fields along with its descendants' ids; unknown ids are ignored.
        for (String id : removed) {
            Element element = elements.get(id);
            if (element != null) {
                for (Element gone : childrenOf(element)) {
                    elements.remove(gone.id);
                    inputs.remove(gone.id);
                }
                if (element.parent == null) {
                    roots.remove(element);
                } else {
                    element.parent.children.remove(element);
                }
            }
        }
    }

    private static String unescape(String text) {
        // Turns JavaScript escapes such as \' or \n into the characters they stand for.
        return StringEscapeUtils.unescapeEcmaScript(text);
    }

    /**
     * Reads the JavaScript literals of an updateDOM call.
     */
    private static class Reader {
        private final String text;
        /**
         * Index of the next unread character; reading past the end makes charAt throw
         * StringIndexOutOfBoundsException.
         */
        private int position;

        Reader(String text, int position) {
            this.text = text;
            this.position = position;
        }

        private void blanks() {
            while (Character.isWhitespace(text.charAt(position))) {
                position++;
            }
        }

        /**
         * Skips whitespace first, then consumes c only when it is the next character, and reports
         * whether it did.
         */
        boolean skip(char c) {
            blanks();
            if (text.charAt(position) == c) {
                position++;
                return true;
            }
            return false;
        }

        void expect(char c) {
            if (!skip(c)) {
                throw new AssertionError("expected " + c + " at " + position + " in " + text);
            }
        }

        String string() {
            blanks();
            // A bare null literal becomes a Java null, as used for the parent of a root.
            if (text.startsWith("null", position)) {
                position += 4;
                return null;
            }
            expect('\'');
            StringBuilder raw = new StringBuilder();
            while (text.charAt(position) != '\'') {
                // The backslash and the character after it are copied together, so an escaped
                // quote doesn't end the string: 'it\'s' gives it\'s, which unescape turns into
                // it's.
                if (text.charAt(position) == '\\') {
                    raw.append(text.charAt(position++));
                }
                raw.append(text.charAt(position++));
            }
            position++;
            return unescape(raw.toString());
        }
    }
}
