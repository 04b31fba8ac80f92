package com.briverex.core.framework;

/**
 * Controller of the INTRO app, which shows the showcase of the other apps and adds nothing of its
 * own, so the defaults of ApplicationController apply.
 */
public class ApplicationControllerDocumentFactory extends ApplicationController {
}
