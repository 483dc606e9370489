/*
 * Reads text values from XML files in the app's assets through static caches. getConfigValue finds
 * a node's text by tag name, substitutes variables through StringUtil.replaceVariables against the
 * values cached so far, and caches non-null results. setConfigValue writes into that same cache.
 * Documents come from load, which checks mDocumentMap before parsing the asset.
 */
package com.zenvalia.app.utils;

import com.zenvalia.app.MyApplication;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class XmlConfigReader {
	private static final String TAG = "XmlConfigReader";
	protected static Map<String, Document> mDocumentMap = new HashMap<String, Document>();
	protected static Map<String, String> mConfigMap = new HashMap<String, String>();

	public static Document load(String configPath) {
		Document document = null;
		document = mDocumentMap.get(configPath);
		if (document == null) {
			// readConfig returns null when the asset is missing or cannot be parsed, so callers
			// must handle a null document.
			document = readConfig(configPath);
		}
		return document;
	}

    private static Document readConfig(String configPath) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        Document document = null;
        
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        
            // The try-with-resources block closes the asset stream whether or not parsing
            // succeeds.
            try (InputStream in = MyApplication.getContext().getResources().getAssets().open(configPath)) {
                document = documentBuilder.parse(in);
            } catch (FileNotFoundException e) {
                document = null;
            } catch (Exception e) {
                document = null;
            }
        } catch (ParserConfigurationException e) {
        }
        
        return document;
    }

	protected static String getConfigValue(String configPath, String nodeName) {
		String result = null;
		// The key is the node name alone, so the same tag name in two files shares one entry and
		// the first value cached wins.
		String key = getConfigNodeCacheKey(configPath, nodeName);
		if (mConfigMap.containsKey(key)) {
			result = mConfigMap.get(key);
		} else {
			result = getConfigNodeText(configPath, nodeName);
			// Variables resolve only against the entries cached at this moment, so the order of
			// lookups can change the result.
			result = StringUtil.replaceVariables(result, mConfigMap);
			if(result != null) {
				mConfigMap.put(key, result);
			}
		}
		return result;
	}
	
	protected static void setConfigValue(String configPath, String nodeName, String nodeValue) {
		if(nodeName != null && nodeValue != null) {
			mConfigMap.put(nodeName, nodeValue);
		}
	}

	protected static String getConfigNodeText(String configPath, String nodeName) {
		String result = null;
		Document document = load(configPath);
		if (document == null) {
			LogUhut.e(TAG, String.format("failed to load config file:%s, nodeName:%s", configPath, nodeName));
		} else {
			// Only the first element with this tag name, in document order, is read; when there is
			// none the result stays null.
			Node node = document.getElementsByTagName(nodeName).item(0);
			if (node != null) {
				result = node.getTextContent();
			}
		}
		return result;
	}
	
	protected static String getConfigNodeCacheKey(String configPath, String nodeName) {
		return nodeName;
	}

}
