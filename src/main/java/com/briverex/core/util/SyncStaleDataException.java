package com.briverex.core.util;

import com.briverex.core.google.ExceptionForModal;

/**
 * The remote copy changed since the last sync, so local changes can't be pushed.
 */
public class SyncStaleDataException extends ExceptionForModal {
}
