package com.briverex.core.google;

/**
 * A failure that ModalHandler shows to the user in the modal dialog.
 */
public class ExceptionForModal extends Exception {
}
