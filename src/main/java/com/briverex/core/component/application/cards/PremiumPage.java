/*
 * Premium purchase card. attach shows a waiting message and gets a price text, either directly or
 * from a listener registered on a background thread; both paths end in a 'start' event for this
 * element. onEvent closes the waiting message on every event. 'start' builds the feature list, the
 * price line and the restore and buy buttons, whose actions report back as 'paymentFailed',
 * 'restoreFailed' or 'paymentSucceeded'. Those events show a message or rebuild the app page, and
 * the price line adds a struck-through price 25% higher when the price text parses.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.callback.TextHandler;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.dialog.MessageDialog;
import com.briverex.core.component.lib.dialog.SimpleMessage;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.persistency.beans.AppOrder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PremiumPage extends Card {

	/**
	 * Shared waiting message: shown in attach and, off iOS, by both buttons; closed at the start
	 * of every onEvent.
	 */
	private final SimpleMessage restoreHelper = new SimpleMessage("waiting");

	public PremiumPage() {
		super("premium.button");
	}

	@Override
	public int columnCount() {
		return 8;
	}

	@Override
	public void onEvent(String event) {
		restoreHelper.close();

		if ("start".equals(event)) {
			addChild(new CardIcon(Icon.LOCK_CLOSED));
			// The app text comes from a per-app premium.ad key formatted with the application key.
			// It is wrapped in <i> and then fed into text13.item2.
			String app = "<i>"
					+ AppFramework.translateFormat("premium.ad."
							+ AppFramework.getCurrentApp().getCode(),
							"application."
									+ AppFramework.getCurrentApp().getCode())
					+ "</i>";
			String text13item2 = AppFramework.translateFormatArgs(
					"shop.RES.text13.item2", false, app);
			addChild(new EnclosedText("<div><li>" + text13item2 + "</li>",
					"</div>"));
			String text13item3 = AppFramework
					.translate("shop.RES.text13.item3");
			addChild(new EnclosedText("<div><li>" + text13item3 + "</li>",
					"</div>"));
			addChild(new EnclosedText("<span><br/>", "</span>"));
			// A null result means the price text could not be parsed. That case is tracked under
			// its own event name and shows the plain price.
			String replacedPrice = getDiscountedPrice(priceText);
			if (replacedPrice != null) {
				AppFramework.trackCustomEvent("show_strike_through", priceText
						+ "->" + replacedPrice);
				addChild(new EnclosedText("<span>"
						+ AppFramework.translate("premium.price") + ": "
						+ "<span style='text-decoration: line-through;color:red'>"
						+ replacedPrice
						+ "</span>&nbsp;<span style='color:green'>" + priceText
						+ "</span>", "</span>"));
			} else {
				AppFramework.trackCustomEvent("show_strike_through_fail",
						priceText);
				addChild(new EnclosedText("<span>"
						+ AppFramework.translate("premium.price") + ": "
						+ priceText, "</span>"));
			}
			// The element id is captured so the actions below can send their events back to this
			// card.
			final String pageId = getElementId();
			final Action onPaymentFailed = new Action() {
				@Override
				public void run() {
					AppFramework.handleUserEvent(pageId, "paymentFailed");
				}
			};
			final Action onRestoreFailed = new Action() {
				@Override
				public void run() {
					AppFramework.handleUserEvent(pageId, "restoreFailed");
				}
			};
			// A permanent AppOrder (isForEver) is stored before the success event, so it already
			// exists when resetState and showHome run.
			final Action onPaymentSuccedeed = new Action() {
				@Override
				public void run() {
					AppOrder order = new AppOrder();
					order.isForEver = true;
					AppFramework.getPersistency().insert(order);
					AppFramework.handleUserEvent(pageId, "paymentSucceeded");
				}
			};
			addChild(new Button("premium.button.restore", new Task() {
				@Override
				public void invoke() {
					// On iOS no waiting message is shown before the handler call.
					if (AppFramework.getOs()  != OS.IOS) {
						restoreHelper.show();
					}
					AppFramework.registerHandler(getPremiumSku(),
							onRestoreFailed, onPaymentSuccedeed);
				}
			}));
			addChild(new PrimaryButton("premium.button", new Task() {
				@Override
				public void invoke() {
					if (AppFramework.getOs()  != OS.IOS) {
						restoreHelper.show();
					}
					AppFramework.unregisterHandler(getPremiumSku(),
							onPaymentFailed, onPaymentSuccedeed);
				}
			}));
		}
		// Events are tested one by one rather than with else; any given string matches at most
		// one.
		if ("paymentFailed".equals(event)) {
			new MessageDialog("application.payment.failed");
		}
		if ("restoreFailed".equals(event)) {
			new MessageDialog("application.restore.failed");
		}
		// Success rebuilds the drawer and header, then returns to home.
		if ("paymentSucceeded".equals(event)) {
			AppPage.current().resetState();
			AppPage.current().showHome();
		}
	}

	/**
	 * Set in attach before 'start' fires, and read by the 'start' branch for the price line.
	 */
	private String priceText;

	@Override
	protected void attach() {
		super.attach();
		restoreHelper.show();
		// When online, a fixed price text is used and the client is asked to echo 'start'.
		// Otherwise a background thread registers a listener for the premium SKU, whose text
		// becomes the price before 'start' is sent.
		if (AppFramework.isOnline()) {
			priceText = "€ 3,99";
			executeScript("wikit.handleUserEvent('" + getElementId()
					+ "', 'start');");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppFramework.registerListener(getPremiumSku(),
							new TextHandler() {
								@Override
								public void handle(String text) {
									priceText = text;
									AppFramework.handleUserEvent(
											getElementId(), "start");
								}
							});
				}
			}).start();
		}
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

	// builds a price 25% above the given one, keeping any currency prefix
	private String getDiscountedPrice(String string) {
		// For example, in '€ 3,99' the first digit is at index 2, so '€ ' is kept as the prefix
		// and '3,99' goes to applyMarkup. Text without any digit gives null.
		int index = indexOfFirstDigit(string);
		if (index == -1) {
			return null;
		}
		String marked = applyMarkup(string.substring(index));
		if (marked == null) {
			return null;
		}
		return string.substring(0, index) + marked;
	}

	private String applyMarkup(String string) {
		Double value;
		try {
			// Needs at least four characters and exactly two digits after the separator. The
			// character three from the end decides whether ',' or '.' is the decimal separator,
			// and the other becomes the grouping separator. In '3,99' it is ','; '399' or '3,9'
			// give null.
			if (string.length() < 4) {
				return null;
			}
			char char1 = string.substring(string.length() - 3,
					string.length() - 2).charAt(0);
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			if (char1 == ',') {
				symbols.setDecimalSeparator(',');
				symbols.setGroupingSeparator('.');
			} else if (char1 == '.') {
				symbols.setDecimalSeparator('.');
				symbols.setGroupingSeparator(',');
			} else {
				return null;
			}
			String format = "#,##0.00";
			DecimalFormat decimalFormat = new DecimalFormat(format, symbols);
			// For '3,99' this parses 3.99, multiplies by 1.25 to 4.9875 and formats back to two
			// decimals with the same symbols. Any parse failure or other exception gives null.
			Number parse = decimalFormat.parse(string);
			value = Double.valueOf(parse.doubleValue());
			value = Double.valueOf(value.doubleValue() * 1.25);
			return decimalFormat.format(value);
		} catch (Exception e) {
			return null;
		}
	}

	private int indexOfFirstDigit(String string) {
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c >= '0' && c <= '9') {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The SKU depends on both the current app and the operating system.
	 */
	private String getPremiumSku() {
		return AppFramework.getCurrentApp().getPremiumSKU(
				AppFramework.getOs() );
	}
}
