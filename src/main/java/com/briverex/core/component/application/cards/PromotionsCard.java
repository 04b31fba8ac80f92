/*
 * Renders a list of promotions in one card, each with an optional logo, a title, optional text and
 * price, and a button. For each promotion the content goes into the current body, which gets a top
 * border from the second promotion on, and resetBody is called before the next one. Clicking a
 * button logs the click, inserts a HiddenPromotion row for the session and resolves the first
 * PromotionLink matching the current OS and country. An inview script on each button calls back
 * into onEvent to log an impression under that promotion's code.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.ClearBoth;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.component.lib.misc.Image;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.text.PlainText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.beans.HiddenPromotion;
import com.briverex.core.persistency.beans.Promotion;
import com.briverex.core.persistency.beans.PromotionLink;
import com.briverex.core.persistency.beans.Promotions;
import com.briverex.core.persistency.values.NamedObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringEscapeUtils;

public class PromotionsCard extends Card {

	/**
	 * Rendered in list order; attach builds one block per entry.
	 */
	private final List<Promotion> promotions;

	public PromotionsCard(List<Promotion> promotions) {
		super("ad.promotions");
		this.promotions = promotions;
	}

	@Override
	public void attach() {
		super.attach();

		// Marks the first block, which gets no top border.
		boolean isFirst = true;
		for (final Promotion promotion : promotions) {
			// A logo is loaded only when logoId is set; loadLogo throws when the zip has no entry
			// with that name.
			if (promotion.logoId != null) {
				Image logo = new Image(loadLogo(promotion));
				logo.setWidth(90);
				addChild(logo);
				logo.addCss("float", "right");
				logo.addCss("padding-left", "3px");
				logo.addCss("padding-bottom", "3px");
			}
			PlainText title = new PlainText(promotion.title);
			addChild(title);
			title.addCss("font-weight", "bold");
			if (promotion.text != null) {
				addChild(new EnclosedText("<span><br/>", "</span>"));
				addChild(new PlainText(promotion.text));
			}
			// The ClearBoth follows the text so the price and button start below the floated logo.
			getContent().getBody().addChild(new ClearBoth());

			if (promotion.price != null) {
				PlainText priceText = new PlainText(promotion.price);
				getContent().getBody().addChild(priceText);
				priceText.addCss("float", "right");
				priceText.addCss("padding-top", "11px");
				priceText.addCss("color", "rgba(0,0,0,.3)");
			}

			Component spacer = new Component();
			getContent().getBody().addChild(spacer);
			spacer.addCss("padding-top", "6px");

			PrimaryButton button = new PrimaryButton(promotion.buttonText, false, new Task() {
				@Override
				public void invoke() {

					// The click is logged and a HiddenPromotion row with the session id and
					// promotion code is inserted before the link is resolved.
					AppFramework.trackCustomEvent("promotion_click", promotion.code);
					HiddenPromotion hiddenPromotion = new HiddenPromotion();
					hiddenPromotion.sessionId = AppFramework.getSessionId();
					hiddenPromotion.promotionCode = promotion.code;
					AppFramework.getPersistency().insert(hiddenPromotion);
					String link = findLink(promotion);
					// When online the resolved link is added to the card as text; otherwise it is
					// opened through the framework.
					if (AppFramework.isOnline()) {
						addChild(new PlainText(link));
					} else {
						AppFramework.openLink(link);
					}
				}
			});
			spacer.addChild(button);
			// The promotion code given here comes back as the eventCode in onEvent.
			attachInviewHandler(button, promotion.code);

			if (isFirst) {
				isFirst = false;
			} else {
				// The border goes on the current body for every promotion after the first.
				getContent().getBody().addCss("border-top", "1px solid rgba(0,0,0,.1)");
			}

			resetBody();
		}
	}

	@Override
	public void onEvent(String eventCode) {
		// eventCode is the promotion code sent by the inview script, so each impression is logged
		// per promotion.
		AppFramework.trackCustomEvent("promotion_impression", eventCode);
	}

	// Reports an impression as soon as the button scrolls into view
	private void attachInviewHandler(PrimaryButton button, final String promotionCode) {
		// The promotion code goes through escapeEcmaScript before it is placed between the
		// script's single quotes.
		button.executeScript(
				"me.on('inview', function(event, isInView) {if(isInView) {wikit.handleUserEvent('" + getElementId()
						+ "', '" + StringEscapeUtils.escapeEcmaScript(promotionCode)
						+ "');}});");
	}

	private boolean isCountryMatch(PromotionLink promotionLink) {
		// A null country on the link matches any country; otherwise it must be the same as the
		// current country by ==.
		return promotionLink.country == null || promotionLink.country == AppFramework.getCountry();
	}

	private boolean isOsMatch(PromotionLink promotionLink) {
		// A null OS on the link matches any OS; otherwise it must be the same as the current OS by
		// ==.
		return promotionLink.os == null || promotionLink.os == AppFramework.getOs();
	}

	private String findLink(Promotion promotion) {
		// Links are scanned in the order findAll returns them; the first one matching both OS and
		// country wins, and null is returned when none matches.
		for (PromotionLink link : AppFramework.getPersistency().findAll(PromotionLink.class, new NamedObject("promotionId", promotion.id))) {
			if (isOsMatch(link) && isCountryMatch(link)) {
				return link.link;
			}
		}
		return null;
	}

	// All logos of a promotion set are stored in one zip; returns the entry named after the logo id
	private byte[] loadLogo(Promotion promotion) {
		try {
			// The Promotions set is looked up by promotionsId, and its zip bytes are loaded
			// through logoZipBytesId.
			byte[] logoZipBytes = AppFramework.loadBytes(
					AppFramework.getPersistency().findById(Promotions.class, promotion.promotionsId).logoZipBytesId.longValue());
			ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(logoZipBytes));
			byte[] buffer = new byte[2048];
			ZipEntry entry;
			entry = zin.getNextEntry();
			// Each entry is read fully into a fresh buffer before its name is checked, so entries
			// before the match are read and dropped.
			do {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int len;
				while ((len = zin.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				if (entry.getName().equals(promotion.logoId)) {
					return out.toByteArray();
				}
				entry = zin.getNextEntry();
			} while (entry != null);
			// Reached after the last entry when no name matched logoId.
			throw new RuntimeException("not found");
		} catch (IOException e) {
			// IOException is wrapped unchecked, so callers of attach need no catch.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected boolean isHighlighted() {
		return true;
	}

}
