/*
 * Loads translation strings from XML resources and looks them up by locale and key. A static block
 * builds the default strings from the "notranslation" file overlaid with English. It also derives
 * the supported languages from the keys that start with "language.". Other locales are parsed on
 * first use, cached, and fall back to the defaults for keys they lack.
 */
package com.briverex.core.framework;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import org.apache.commons.io.IOUtils;

public class Translations {
	private static Map<String, String> defaultStrings =
			new HashMap<String, String>();
	private static final Map<String, Map<String, String>>
			cache = new HashMap<String, Map<String, String>>();
	public static List<String> languages = new LinkedList<String>();

	static {
		// English values overwrite any key also present in the notranslation file, because putAll
		// runs second.
		defaultStrings = loadLocale("notranslation");
		defaultStrings.putAll(loadLocale("en"));
		for (String key : defaultStrings.keySet()) {
			if (key.startsWith("language.")) {
				// The code is the text after the last dot, so "language.de" yields "de".
				String code = key.substring(key.lastIndexOf('.') + 1);
				languages.add(code);
			}
		}
		Collections.sort(languages);
		languages = Collections.unmodifiableList(languages);
	}

	public static Map<String, String> parseStrings(InputStream is) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(dbFactory);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("string");
			for (int i = 0; i < nList.getLength(); i++) {
				Element node = (Element) nList.item(i);
				String name = node.getAttribute("name");
				// Newlines become spaces, and runs of spaces then shrink to one. For example, "a\n
				// b" becomes "a b".
				String value = node.getTextContent().replace("\n", " ");
				while (value.contains("  ")) {
					value = value.replace("  ", " ");
				}
				map.put(name, value);
			}
			return map;
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The stream is closed whether parsing succeeds or fails.
			IOUtils.closeQuietly(is);
		}
	}

	// keeps the parser from loading external entities and DTDs where supported
	private static void disableExternalEntities(DocumentBuilderFactory dbFactory) {
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				dbFactory.setFeature(feature, false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
		}
	}

	private static Map<String, String> loadLocale(String locale) {
		try {
			// A null locale reads the base strings.xml file.
			String path = locale == null ?
					"/core/translations/strings.xml"
					: "/core/translations/strings-" + locale + ".xml";
			URL resource = Translations.class.getResource(path);
			URLConnection connection = resource.openConnection();
			connection.setUseCaches(false);
			InputStream inputStream = connection.getInputStream();
			return parseStrings(inputStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String translate(String locale, String msgKey) {
		// Any code outside the derived language list throws before anything is loaded.
		if (!Translations.languages.contains(locale)) {
			throw new RuntimeException("not supported:" + locale);
		}
		Map<String, String> map = cache.get(locale);
		// Parses a locale on its first lookup and keeps it for every later call.
		if (map == null) {
			cache.put(locale, loadLocale(locale));
			map = cache.get(locale);
		}
		String value = map.get(msgKey);
		// A key absent from the locale falls back to the defaults, and is null if missing there
		// too.
		return value == null ? defaultStrings.get(msgKey) : value;
	}
}
