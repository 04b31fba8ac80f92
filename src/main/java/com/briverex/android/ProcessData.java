/*
 * Holds mutable process-wide state shared by the Android classes: activity, web view, bridge,
 * handler, OS interface, runner and session.
 */
package com.briverex.android;

import android.os.Handler;
import android.webkit.WebView;

import com.briverex.core.framework.ApplicationRunner;
import com.briverex.core.framework.SessionState;

/**
 * put handler and webview and other global process state here
 */
public class ProcessData {
  public MainActivity mainActivity;
  public JsBridge jsBridge;
  public WebView webView;
  /**
   * Polled by the file-select helper before it uploads.
   */
  public boolean initialized;
  public ApplicationRunner applicationRunner;
  public SessionState sessionState;
  public Handler handler;
  public OsInterfaceAndroid osInterface;
}
