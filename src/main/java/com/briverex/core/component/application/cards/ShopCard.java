/*
 * Renders a shop card for one App: the title uses the app name key, and attach wraps an HTML
 * description in a div. buildDescription assembles that HTML from translation keys through small
 * helpers, which escape each translated string with escapeHtml4 and add the tags themselves. Each
 * app with its own block adds a payoff line when addNext is set, a bold name, headings and
 * bullets. Every app then gets a closing line with its home page URL, and one leading <br/> is
 * trimmed.
 */
package com.briverex.core.component.application.cards;

import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.misc.EnclosedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.TranslatableMessage;
import com.briverex.core.model.App;
import com.briverex.core.sitestructure.SiteStructureLink;
import com.briverex.core.sitestructure.SiteStructureUrls;

import org.apache.commons.lang3.StringEscapeUtils;

public class ShopCard extends Card {

	/**
	 * App used for the title, the column count and the description built in attach.
	 */
	private final App app;

	public ShopCard(App app) {
		super(new TranslatableMessage("card.shop.title", true, true, "application." + app.getCode()));
		this.app = app;
	}

	@Override
	public int columnCount() {
		// Resume and weather cards take 4 columns, every other app 12.
		return app == App.RESUME_APP || app == App.WEATHER_APP ? 4 : 12;
	}

	/**
	 * addNext puts the app's payoff line before the name. The app argument, not the field, picks
	 * the block.
	 */
	public String buildDescription(boolean addNext, App app) {
		StringBuilder result = new StringBuilder();

		// Key of the app's translated name, e.g. a code ABC gives application.ABC.
		String appName = "application." + app.getCode();
		// Both resume variants share one block; only this block takes the bold heading from
		// appName, the others use fixed keys.
		if (app == App.RESUME_APP || app == App.RESUME_APP_LITE) {
			if (addNext) {
				result.append(line("shop.RES.payoff"));
			}
			result.append(boldLine(appName));
			result.append(line("shop.RES.text01", appName));
			result.append(line("shop.RES.text02"));

			result.append(boldLine("shop.RES.text03"));
			result.append(line("shop.RES.text04"));

			result.append(boldLine("shop.RES.text05a"));
			result.append(bulletLine("shop.RES.text06"));
			result.append(bulletLine("shop.RES.text08a"));
			result.append(bulletLine("shop.RES.text10a"));
			result.append(bulletLine("shop.RES.text11"));
			result.append(bulletLine("shop.RES.text12"));

			result.append(boldLine("shop.RES.text13a"));
			// The premium ad text is translated first and passed as the argument of the bullet's
			// key.
			result.append(bulletLineWithArgs("shop.RES.text13.item2", AppFramework.translateFormat("premium.ad.RES", new Object[]{appName})));
			result.append(bulletLine("shop.RES.text13.item3"));

			result.append(lineBreak());
			result.append(line("shop.RES.text14", appName));
			result.append(line("shop.RES.text15"));
		}

		// These blocks are separate ifs; app equals at most one of the constants, so at most one
		// block adds text.
		if (app == App.INVOICE_APP) {

			if (addNext) {
				result.append(line("shop.INV.payoff"));
			}
			result.append(boldLine("application.INV"));

			result.append(line("shop.INV.text01", "application.INV"));
			result.append(line("shop.INV.text02"));

			result.append(boldLine("shop.INV.text03"));
			result.append(line("shop.INV.text04"));

			result.append(boldLine("shop.INV.text05"));
			result.append(bulletLine("shop.INV.text06.2"));
			result.append(bulletLine("shop.INV.text07"));
			result.append(bulletLine("shop.INV.text08"));
			result.append(bulletLine("shop.INV.text09"));

			result.append(lineBreak());
			result.append(line("shop.INV.text10", appName));
			result.append(line("shop.INV.text11"));
		}
		if (app == App.SCRUM_APP) {

			if (addNext) {
				result.append(line("shop.SCR.payoff"));
			}
			result.append(boldLine("application.SCR"));

			result.append(line("shop.SCR.text01", "application.SCR"));

			// Scrum, weather, household and heart rate reuse the invoice heading keys and the
			// invoice closing line.
			result.append(boldLine("shop.INV.text03"));
			result.append(line("shop.SCR.text04"));

			result.append(boldLine("shop.INV.text05"));
			result.append(bulletLine("shop.SCR.text07"));
			result.append(bulletLine("shop.SCR.text08"));
			result.append(bulletLine("shop.SCR.text09"));
			result.append(bulletLine("shop.SCR.text10"));
			result.append(bulletLine("shop.SCR.text11"));

			result.append(lineBreak());
			result.append(line("shop.SCR.text12", appName));
			result.append(line("shop.INV.text11"));
		}
		if (app == App.WEATHER_APP) {

			if (addNext) {
				result.append(line("shop.WEA.payoff"));
			}
			result.append(boldLine("application.WEA"));

			result.append(line("shop.WEA.text01", "application.WEA"));

			result.append(boldLine("shop.INV.text03"));
			result.append(line("shop.WEA.text04"));

			result.append(boldLine("shop.INV.text05"));
			result.append(bulletLine("shop.WEA.text07"));
			result.append(bulletLine("shop.WEA.text08"));
			result.append(bulletLine("shop.WEA.text09"));
			result.append(bulletLine("shop.WEA.text10"));

			result.append(lineBreak());
			result.append(line("shop.WEA.text12", appName));
			result.append(line("shop.INV.text11"));
		}
		if (app == App.HOUSEHOLD_APP) {

			if (addNext) {
				result.append(line("shop.HOU.payoff"));
			}

			result.append(boldLine("application.HOU"));

			result.append(line("shop.HOU.text01", "application.HOU"));

			result.append(boldLine("shop.INV.text03"));
			result.append(line("shop.HOU.text04"));

			result.append(boldLine("shop.INV.text05"));
			result.append(bulletLine("shop.HOU.text07"));
			result.append(bulletLine("shop.HOU.text08"));
			result.append(bulletLine("shop.HOU.text09"));

			result.append(lineBreak());
			result.append(line("shop.HOU.text12", appName));
			result.append(line("shop.INV.text11"));
		}

		if (app == App.HEARTRATE_APP) {

			if (addNext) {
				result.append(line("shop.HEA.payoff"));
			}
			result.append(boldLine("application.HEA"));

			result.append(line("shop.HEA.text01", "application.HEA"));

			result.append(boldLine("shop.INV.text03"));
			// Heart rate has no bold feature list; its bullets follow the first heading.
			result.append(bulletLine("shop.HEA.text04"));
			result.append(bulletLine("entity.heartrate.help.1"));
			result.append(bulletLine("entity.heartrate.help.2"));
			result.append(bulletLine("entity.heartrate.help.3"));

			result.append(lineBreak());
			result.append(line("shop.HEA.text12", appName));
			result.append(line("shop.INV.text11"));
		}

		// Every app, including those without a block, gets this break and the home page line.
		result.append(lineBreak());

		// The URL is built from the app argument and the session language.
		result.append(lineWithArgs("shop.RES.text16",
				"https://vendor.example" + SiteStructureUrls.getUrl(app, SiteStructureLink.HOME, AppFramework.getSessionState().getLanguageCode())));

		// Drops one leading <br/>: when addNext is false the first append is boldLine, and for an
		// app without a block it is the break above, so the text would otherwise open with an
		// empty line.
		return result.toString().startsWith("<br/>") ? result.substring("<br/>".length())
				: result.toString();
	}

	@Override
	protected void attach() {
		super.attach();

		// addNext is true here, so the payoff line leads the card's text.
		String description = buildDescription(true, app);

		addChild(new EnclosedText("<div>" + description, "</div>"));
	}

	private String line(String key, Object ... args) {
		// The translation is escaped before <br/> is added, so a < in a translation shows as text;
		// true is passed to translateFormatArgs where lineWithArgs passes false.
		return StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(key, true, args)) + "<br/>";
	}

	private String boldLine(String key) {
		// The leading <br/> sets the heading apart from the previous line.
		return "<br/><b>" + StringEscapeUtils.escapeHtml4(AppFramework.translate(key)) + "</b><br/>";
	}

	private String bulletLine(String key) {
		return "* " + StringEscapeUtils.escapeHtml4(AppFramework.translate(key)) + "<br/>";
	}

	private String bulletLineWithArgs(String key, Object ... args) {
		return "* " + StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(key, false, args)) + "<br/>";
	}

	private String lineWithArgs(String key, Object ... args) {
		return StringEscapeUtils.escapeHtml4(AppFramework.translateFormatArgs(key, false, args)) + "<br/>";
	}

	private String lineBreak() {
		return "<br/>";
	}

}
