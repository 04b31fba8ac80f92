/*
 * Exception for network failures; ModalHandler shows it as a network error dialog.
 */
package com.briverex.core.util;

import com.briverex.core.google.ExceptionForModal;

public class NetworkException extends ExceptionForModal {

}
