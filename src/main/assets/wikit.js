/*
 * The page side of the app: the Java code sends scripts (see PageUpdate.toScript) that call the
 * wikit.* functions defined here, and the page answers through window.JsBridge.handleRequest.
 * Needs jQuery, loaded before this file.
 */
(function (window, document, $) {
  'use strict';

  var wikit = window.wikit = window.wikit || {};

  var ICON_MENU = String.fromCharCode(0xE5D2);
  var ICON_BACK = String.fromCharCode(0xE5C4);
  var CHART_ARGS = 'wikitChartArgs';
  var CHART_WIDTH = 'wikitChartWidth';
  var CHART_VISIBLE = 'wikitChartVisible';

  wikit.isHome = true;
  wikit.waitingForUserInput = true;

  function log() {
    if (window.console && window.console.log) {
      window.console.log.apply(window.console, arguments);
    }
  }

  // ---------------------------------------------------------------- bridge

  /** Sends a request to the app; without the Android bridge (a plain browser) it is logged. */
  wikit.remoteInterface = function (command, parameter) {
    var value = parameter == null ? null : String(parameter);
    var bridge = window.JsBridge;
    if (bridge && bridge.handleRequest) {
      bridge.handleRequest(command, value);
    } else {
      log('wikit.remoteInterface', command, value);
    }
  };

  /** The current value of every text input that must be synced before an event. */
  function inputEvents() {
    var events = [];
    $('input.update-before-sync').each(function () {
      var componentId = this.getAttribute('component-id');
      if (componentId) {
        events.push([componentId, $(this).val()]);
      }
    });
    return events;
  }

  function sync(id, value) {
    var events = inputEvents();
    events.push([id, value === undefined ? null : value]);
    wikit.remoteInterface('sync', JSON.stringify(events));
  }

  /** A user event (e.g. 'click') for the component id, preceded by the input values. */
  wikit.handleUserEvent = function (id, value) {
    sync(id, value);
  };

  /** Like handleUserEvent, for a number (e.g. a width), sent as a whole number string. */
  wikit.handleEvent = function (id, value) {
    var number = Number(value);
    sync(id, isFinite(number) && value !== null && value !== '' ? String(Math.round(number)) : null);
  };

  wikit.onClick = function (elem, handler) {
    $(elem).on('click', handler);
  };

  // ---------------------------------------------------------------- DOM updates

  function buildElement(html) {
    var nodes = $.parseHTML(html == null ? '' : String(html), document, true) || [];
    var text = '';
    for (var i = 0; i < nodes.length; i++) {
      if (nodes[i].nodeType === 1) {
        return nodes[i];
      }
      text += nodes[i].textContent || '';
    }
    // no element in the html: keep its text in a span
    var span = document.createElement('span');
    span.textContent = text;
    return span;
  }

  function findElement(id, created) {
    return document.getElementById(id) || (created && created.hasOwnProperty(id) ? created[id] : null);
  }

  function applyUpdate(update, created) {
    var parentId = update[0], id = update[2];
    var elem = buildElement(update[1]);
    elem.setAttribute('id', id);
    created[id] = elem;

    var target;
    if (parentId == null) {
      target = document.body;
    } else {
      var parent = findElement(parentId, created);
      if (!parent) {
        log('wikit.updateDOM: parent ' + parentId + ' of ' + id + ' not found');
        return;
      }
      target = parent.querySelector('.wikit-children-' + parentId) || parent;
    }
    // jQuery's append runs scripts contained in the new element
    $(target).append(elem);
  }

  function removeElement(id, created) {
    var elem = findElement(id, created);
    if (elem) {
      $(elem).remove();
    }
    var listeners = document.getElementsByClassName('event-listener-' + id);
    for (var i = listeners.length - 1; i >= 0; i--) {
      listeners[i].parentNode.removeChild(listeners[i]);
    }
  }

  /**
   * updates: [[parentId or null, html, id], ...] in order. All of them are applied before the
   * removed ids are removed. animated is ignored.
   */
  wikit.updateDOM = function (removedIds, updates, animated) {
    var created = {};
    var i;
    for (i = 0; updates && i < updates.length; i++) {
      try {
        applyUpdate(updates[i], created);
      } catch (e) {
        log('wikit.updateDOM: update failed', updates[i], e);
      }
    }
    for (i = 0; removedIds && i < removedIds.length; i++) {
      try {
        removeElement(removedIds[i], created);
      } catch (e) {
        log('wikit.updateDOM: removal failed', removedIds[i], e);
      }
    }
  };

  /** Called at the end of every update. Keeps the menu icon, roulettes and charts current. */
  wikit.updateLayout = function () {
    var button = document.getElementById('menu-button');
    if (button && button.textContent !== (wikit.isHome ? ICON_MENU : ICON_BACK)) {
      showMenuIcon();
    }
    for (var id in roulettes) {
      if (roulettes.hasOwnProperty(id)) {
        showRoulette(id);
      }
    }
    $('.wikit-has-resizing-js').each(function () {
      var $elem = $(this);
      var args = $elem.data(CHART_ARGS);
      if (!args || !$elem.is(':visible')) {
        return;
      }
      var width = Math.floor($elem.width());
      if (width > 0 && (width !== $elem.data(CHART_WIDTH) || !$elem.data(CHART_VISIBLE))) {
        renderChart($elem, args);
      }
    });
  };

  // ---------------------------------------------------------------- header and drawer

  function showMenuIcon() {
    $('#menu-button').text(wikit.isHome ? ICON_MENU : ICON_BACK);
  }

  /** showBack: the current page is not the home page. */
  wikit.updateMenuButton = function (showBack) {
    wikit.isHome = !showBack;
    showMenuIcon();
  };

  wikit.showDrawer = function () {
    $('.wikit-drawer').addClass('wikit-drawer-open');
    $('#greyLayer').stop(true, true).fadeIn(200);
  };

  wikit.showSmallDrawer = function () {
    wikit.showDrawer();
  };

  wikit.hideDrawer = function () {
    $('.wikit-drawer').removeClass('wikit-drawer-open');
    $('#greyLayer').stop(true, true).fadeOut(200);
  };

  wikit.onGreyLayerClick = function () {
    wikit.hideDrawer();
  };

  // ---------------------------------------------------------------- dialogs

  wikit.showModal = function () {
    $('.wikit-modal').show();
  };

  wikit.hideModal = function () {
    $('.wikit-modal').hide();
  };

  /** A message with one button that closes it. */
  wikit.error = function (message, okText) {
    $('#wikit-error').remove();
    var box = $('<div id="wikit-error" class="wikit-error"><div class="wikit-modal-content">' +
        '<div class="wikit-error-message"></div><div class="wikit-error-footer">' +
        '<span tabindex="0" class="wikit-error-ok wikit-color-1 wikit-click-feedback clickable"></span>' +
        '</div></div></div>');
    box.find('.wikit-error-message').text(message == null ? '' : String(message));
    box.find('.wikit-error-ok').text(okText == null || okText === '' ? 'OK' : String(okText))
        .on('click keyup', function (e) {
          if (e.type === 'click' || e.keyCode === 13) {
            e.preventDefault();
            box.remove();
          }
        });
    $(document.body).append(box);
  };

  // ---------------------------------------------------------------- dates

  /** 'yyyyMMddHHmm' (a GregorianDateTime database value) as a local Date. */
  wikit.createMoment = function (text) {
    var s = String(text == null ? '' : text).replace(/\D/g, '');
    while (s.length < 12) {
      s += s.length === 4 || s.length === 6 ? '01' : '00';
    }
    return new Date(+s.substr(0, 4), +s.substr(4, 2) - 1, +s.substr(6, 2),
        +s.substr(8, 2), +s.substr(10, 2), 0, 0);
  };

  // ---------------------------------------------------------------- charts

  /**
   * Draws a line or bar chart into elem (a jQuery div). series: [{data: [{t: Date, y: number}],
   * color: '#rrggbb', label: text or null}]. Drawing again replaces the previous drawing.
   */
  wikit.drawChart = function (elem, type, language, stacked, step, interval, subtitle, showLegend, series) {
    var $elem = $(elem).first();
    if (!$elem.length) {
      return;
    }
    var args = {
      type: type === 'bar' ? 'bar' : 'line',
      language: language,
      stacked: !!stacked,
      step: Math.max(1, Math.round(Number(step) || 1)),
      interval: interval,
      subtitle: subtitle,
      showLegend: !!showLegend,
      series: series || []
    };
    $elem.data(CHART_ARGS, args);
    renderChart($elem, args);
  };

  /** The element's width, or for a hidden element the width of its nearest visible ancestor. */
  function chartWidth($elem) {
    var width;
    if ($elem.is(':visible')) {
      width = $elem.width();
      if (width > 0) {
        return Math.floor(width);
      }
    }
    for (var p = $elem.parent(); p.length && p[0].nodeType === 1; p = p.parent()) {
      if (p.is(':visible')) {
        width = p.width();
        if (width > 0) {
          return Math.floor(width);
        }
      }
    }
    return Math.max(200, (window.innerWidth || 360) - 48);
  }

  function hasLabel(s) {
    return s.label != null && s.label !== '' && s.label !== 'null';
  }

  function renderChart($elem, args) {
    var width = chartWidth($elem);
    var height = Math.round(Math.max(160, Math.min(300, width * 0.55)));
    var series = $.grep(args.series, function (s) {
      return s && s.data && s.data.length;
    });

    var box = $('<div class="wikit-chart"></div>');
    if (args.subtitle != null && args.subtitle !== '') {
      box.append($('<div class="wikit-chart-subtitle"></div>').text(args.subtitle));
    }
    var canvas = document.createElement('canvas');
    var ratio = window.devicePixelRatio || 1;
    canvas.width = Math.round(width * ratio);
    canvas.height = Math.round(height * ratio);
    canvas.style.width = width + 'px';
    canvas.style.height = height + 'px';
    box.append(canvas);

    if (args.showLegend) {
      var legend = $('<div class="wikit-chart-legend"></div>');
      $.each(series, function (i, s) {
        if (hasLabel(s)) {
          legend.append($('<span></span>').text(String(s.label))
              .prepend($('<i></i>').css('background-color', s.color || '#000')));
        }
      });
      if (legend.children().length) {
        box.append(legend);
      }
    }

    $elem.children('.wikit-chart').remove();
    $elem.append(box);
    $elem.data(CHART_WIDTH, width);
    $elem.data(CHART_VISIBLE, $elem.is(':visible'));

    var ctx = canvas.getContext && canvas.getContext('2d');
    if (ctx) {
      ctx.scale(ratio, ratio);
      try {
        paintChart(ctx, width, height, args, series);
      } catch (e) {
        log('wikit.drawChart failed', e);
      }
    }
  }

  function pad2(n) {
    return (n < 10 ? '0' : '') + n;
  }

  function timeLabel(t, interval, language) {
    var d = new Date(t);
    if (interval === 'hour') {
      return pad2(d.getHours()) + ':' + pad2(d.getMinutes());
    }
    try {
      if (interval === 'month') {
        return d.toLocaleDateString(language || undefined, {month: 'short', year: 'numeric'});
      }
      return d.toLocaleDateString(language || undefined, {day: 'numeric', month: 'short'});
    } catch (e) {
      return interval === 'month' ? (d.getMonth() + 1) + '-' + d.getFullYear()
          : d.getDate() + '-' + (d.getMonth() + 1);
    }
  }

  function numberLabel(v, decimals, language) {
    var fixed = Number(v.toFixed(decimals));
    if (fixed === 0) {
      fixed = 0; // no "-0"
    }
    try {
      return fixed.toLocaleString(language || undefined,
          {minimumFractionDigits: decimals, maximumFractionDigits: decimals});
    } catch (e) {
      return fixed.toFixed(decimals);
    }
  }

  function niceScale(lo, hi, count) {
    if (!(hi > lo)) {
      var d = lo === 0 ? 1 : Math.abs(lo) * 0.1;
      lo -= d;
      hi += d;
    }
    var rough = (hi - lo) / Math.max(1, count);
    var magnitude = Math.pow(10, Math.floor(Math.log(rough) / Math.LN10));
    var norm = rough / magnitude;
    var step = (norm < 1.5 ? 1 : norm < 3 ? 2 : norm < 7 ? 5 : 10) * magnitude;
    return {
      min: Math.floor(lo / step + 1e-9) * step,
      max: Math.ceil(hi / step - 1e-9) * step,
      step: step,
      decimals: Math.max(0, -Math.floor(Math.log(step) / Math.LN10 + 1e-9))
    };
  }

  function paintChart(ctx, W, H, args, series) {
    var FONT = '11px Roboto, "Helvetica Neue", Arial, sans-serif';
    var isBar = args.type === 'bar';
    var stacked = args.stacked;

    // all points in time, sorted; every series is placed on this common axis
    var seen = {}, times = [];
    $.each(series, function (i, s) {
      $.each(s.data, function (j, p) {
        var t = +p.t;
        if (isFinite(t) && !seen.hasOwnProperty(t)) {
          seen[t] = true;
          times.push(t);
        }
      });
    });
    times.sort(function (a, b) {
      return a - b;
    });
    var index = {};
    $.each(times, function (i, t) {
      index[t] = i;
    });
    var n = times.length;

    // values and stacking bases per series
    var values = [], bases = [];
    var positive = [], negative = [];
    var lo = Infinity, hi = -Infinity;
    for (var i = 0; i < n; i++) {
      positive.push(0);
      negative.push(0);
    }
    $.each(series, function (si, s) {
      var vals = [], base = [];
      for (var k = 0; k < n; k++) {
        vals.push(null);
        base.push(0);
      }
      $.each(s.data, function (j, p) {
        var y = Number(p.y);
        if (p.y !== null && isFinite(y) && index.hasOwnProperty(+p.t)) {
          vals[index[+p.t]] = y;
        }
      });
      for (k = 0; k < n; k++) {
        if (vals[k] === null) {
          continue;
        }
        if (stacked) {
          base[k] = vals[k] >= 0 ? positive[k] : negative[k];
          if (vals[k] >= 0) {
            positive[k] += vals[k];
          } else {
            negative[k] += vals[k];
          }
        }
        lo = Math.min(lo, base[k] + vals[k]);
        hi = Math.max(hi, base[k] + vals[k]);
        if (isBar || stacked) {
          lo = Math.min(lo, base[k]);
          hi = Math.max(hi, base[k]);
        }
      }
      values.push(vals);
      bases.push(base);
    });
    if (!isFinite(lo)) {
      lo = 0;
      hi = 1;
    }

    ctx.font = FONT;
    ctx.lineWidth = 1;
    var top = 8, bottom = H - 22, right = W - 10;
    var scale = niceScale(lo, hi, Math.max(2, Math.min(6, Math.floor((bottom - top) / 45))));
    var ticks = [];
    for (var v = scale.min; v <= scale.max + scale.step / 2; v += scale.step) {
      ticks.push(v);
    }
    var labelWidth = 0;
    var tickLabels = $.map(ticks, function (t) {
      var label = numberLabel(t, scale.decimals, args.language);
      labelWidth = Math.max(labelWidth, ctx.measureText(label).width);
      return label;
    });
    var left = Math.ceil(labelWidth) + 10;
    var plotW = Math.max(10, right - left), plotH = Math.max(10, bottom - top);

    function yPos(value) {
      return bottom - (value - scale.min) / (scale.max - scale.min) * plotH;
    }

    var band = plotW / Math.max(1, n);
    var t0 = n ? times[0] : 0, tN = n ? times[n - 1] : 0;

    function xPos(k) {
      if (isBar || n < 2 || tN === t0) {
        return left + (k + 0.5) * band;
      }
      return left + (times[k] - t0) / (tN - t0) * plotW;
    }

    // horizontal grid and y labels
    ctx.textAlign = 'right';
    ctx.textBaseline = 'middle';
    $.each(ticks, function (k, t) {
      var y = Math.round(yPos(t)) + 0.5;
      ctx.strokeStyle = Math.abs(t) < scale.step / 1e6 ? '#9e9e9e' : '#e0e0e0';
      ctx.beginPath();
      ctx.moveTo(left, y);
      ctx.lineTo(right, y);
      ctx.stroke();
      ctx.fillStyle = '#757575';
      ctx.fillText(tickLabels[k], left - 6, y);
    });

    // axes
    ctx.strokeStyle = '#9e9e9e';
    ctx.beginPath();
    ctx.moveTo(left + 0.5, top);
    ctx.lineTo(left + 0.5, bottom + 0.5);
    ctx.lineTo(right, bottom + 0.5);
    ctx.stroke();

    // x labels: every step-th point, more apart if they would overlap
    var labels = [], widest = 0;
    for (i = 0; i < n; i++) {
      labels.push(timeLabel(times[i], args.interval, args.language));
      widest = Math.max(widest, ctx.measureText(labels[i]).width);
    }
    var every = args.step;
    var spacing = n > 1 ? (isBar ? band : plotW / (n - 1)) : plotW;
    while (every < n && spacing * every < widest + 8) {
      every += args.step;
    }
    ctx.textAlign = 'center';
    ctx.textBaseline = 'top';
    ctx.fillStyle = '#757575';
    for (i = 0; i < n; i += every) {
      var x = xPos(i);
      var half = ctx.measureText(labels[i]).width / 2;
      ctx.strokeStyle = '#9e9e9e';
      ctx.beginPath();
      ctx.moveTo(Math.round(x) + 0.5, bottom);
      ctx.lineTo(Math.round(x) + 0.5, bottom + 4);
      ctx.stroke();
      ctx.fillText(labels[i], Math.min(W - half - 1, Math.max(half + 1, x)), bottom + 6);
    }

    // data
    ctx.save();
    ctx.beginPath();
    ctx.rect(left, top - 1, plotW + 1, plotH + 2);
    ctx.clip();
    $.each(series, function (si, s) {
      var color = /^#[0-9a-fA-F]{3,8}$/.test(s.color || '') ? s.color : '#000000';
      var vals = values[si], base = bases[si];
      if (isBar) {
        var barW, offset;
        if (stacked || series.length === 1) {
          barW = band * 0.7;
          offset = -barW / 2;
        } else {
          barW = band * 0.8 / series.length;
          offset = -band * 0.4 + si * barW;
        }
        ctx.fillStyle = color;
        for (var k = 0; k < n; k++) {
          if (vals[k] === null) {
            continue;
          }
          var y1 = yPos(base[k]), y2 = yPos(base[k] + vals[k]);
          ctx.fillRect(xPos(k) + offset, Math.min(y1, y2), Math.max(1, barW - 1), Math.max(1, Math.abs(y2 - y1)));
        }
        return;
      }
      // line
      var points = [];
      for (k = 0; k < n; k++) {
        if (vals[k] !== null) {
          points.push([xPos(k), yPos(base[k] + vals[k])]);
        } else {
          points.push(null);
        }
      }
      if (series.length === 1 && !stacked) {
        // light area under a single line
        ctx.globalAlpha = 0.12;
        ctx.fillStyle = color;
        var start = null, last = null;
        ctx.beginPath();
        $.each(points, function (k, p) {
          if (!p) {
            return;
          }
          if (start === null) {
            start = p;
            ctx.moveTo(p[0], bottom);
            ctx.lineTo(p[0], p[1]);
          } else {
            ctx.lineTo(p[0], p[1]);
          }
          last = p;
        });
        if (last) {
          ctx.lineTo(last[0], bottom);
          ctx.closePath();
          ctx.fill();
        }
        ctx.globalAlpha = 1;
      }
      ctx.strokeStyle = color;
      ctx.lineWidth = 2;
      ctx.lineJoin = 'round';
      ctx.beginPath();
      var drawing = false;
      $.each(points, function (k, p) {
        if (!p) {
          drawing = false;
        } else if (!drawing) {
          ctx.moveTo(p[0], p[1]);
          drawing = true;
        } else {
          ctx.lineTo(p[0], p[1]);
        }
      });
      ctx.stroke();
      if (n <= 48) {
        ctx.fillStyle = color;
        $.each(points, function (k, p) {
          if (p) {
            ctx.beginPath();
            ctx.arc(p[0], p[1], 2.5, 0, Math.PI * 2);
            ctx.fill();
          }
        });
      }
      ctx.lineWidth = 1;
    });
    ctx.restore();
  }

  // ---------------------------------------------------------------- roulette

  var roulettes = {};

  /** Marks the current child of the roulette; false when the element is gone. */
  function showRoulette(id) {
    var state = roulettes[id];
    var elem = document.getElementById(id);
    if (!state || !elem) {
      if (state) {
        window.clearInterval(state.timer);
        delete roulettes[id];
      }
      return false;
    }
    var $elem = $(elem);
    $elem.addClass('wikit-roulette');
    var children = $elem.children();
    if (children.length) {
      state.pos = state.pos % children.length;
      var current = children.eq(state.pos);
      if (!current.hasClass('wikit-roulette-current')) {
        children.removeClass('wikit-roulette-current');
        current.addClass('wikit-roulette-current');
      }
      state.shown = true;
    }
    return true;
  }

  /**
   * Shows one child of #id at a time, starting at index and advancing every 700 ms, looping.
   * Children appended after the call are picked up.
   */
  wikit.roulette = function (id, index) {
    if (roulettes[id]) {
      window.clearInterval(roulettes[id].timer);
    }
    var state = roulettes[id] = {pos: Math.max(0, Math.floor(Number(index) || 0)), shown: false};
    state.timer = window.setInterval(function () {
      var elem = document.getElementById(id);
      if (elem && state.shown) {
        var count = $(elem).children().length;
        if (count) {
          state.pos = (state.pos + 1) % count;
        }
      }
      showRoulette(id);
    }, 700);
    showRoulette(id);
  };

  // ---------------------------------------------------------------- upload (debug builds)

  wikit.initUpload = function (id, uploadId) {
    $('#' + id).find('input[type=file]')
        .off('.wikitUpload')
        .on('click.wikitUpload', function (e) {
          e.stopPropagation();
        })
        .on('change.wikitUpload', function () {
          var file = this.files && this.files[0];
          if (file) {
            wikit.handleUserEvent(id, file.name);
          }
        });
  };

  // ---------------------------------------------------------------- 'inview' event

  // Lets me.on('inview', function (event, isInView) {...}) work: triggered when the element
  // enters or leaves the viewport.
  if (window.IntersectionObserver && !$.event.special.inview) {
    $.event.special.inview = {
      setup: function () {
        var elem = this, last = null;
        var observer = new window.IntersectionObserver(function (entries) {
          var visible = entries[entries.length - 1].isIntersecting;
          if (visible !== last) {
            last = visible;
            $(elem).trigger('inview', [visible]);
          }
        });
        observer.observe(elem);
        $.data(elem, 'wikitInviewObserver', observer);
      },
      teardown: function () {
        var observer = $.data(this, 'wikitInviewObserver');
        if (observer) {
          observer.disconnect();
          $.removeData(this, 'wikitInviewObserver');
        }
      }
    };
  }

  // ---------------------------------------------------------------- start

  $(function () {
    // forms are only field containers: Enter in a text field must not reload the page
    $(document).on('submit', 'form', function (e) {
      e.preventDefault();
    });
    var resizeTimer = null;
    $(window).on('resize orientationchange', function () {
      window.clearTimeout(resizeTimer);
      resizeTimer = window.setTimeout(wikit.updateLayout, 150);
    });
    wikit.initialized = true;
  });
})(window, document, window.jQuery);
