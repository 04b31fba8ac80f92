/*
 * Callback for a listener that manages the title bar's buttons itself; SyncStatus calls onDetach
 * on the previous listener and onAttach on the new one.
 */
package com.briverex.core.component.application.header;

public interface SyncListener {

	void onAttach(TitleBar header);
	
	void onDetach(TitleBar header);
}
