/*
 * Holds one leaderboard row and, in Helper, the HTTP GET calls to the score server. addInfo and
 * addHighScore each start a background thread and send their query without reading the reply. The
 * two list methods block the calling thread, parse the XML reply and turn each item element into a
 * HighScore with selected false. Every request carries the app version, and every one but the
 * table-wide list also sends DataManager.deviceid. The XML parser factory and builder are created
 * on the first fetch and then shared by all later calls.
 */
package com.zenvetra.game.pinball.free.xmas.classes;

import android.content.Context;
import android.os.SystemClock;

import com.zenvetra.game.pinball.free.xmas.managers.DataManager;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class HighScore {
	public int pos;
	public String name;
	public String table;
	public int score;
	
	/**
	 * Set only through the constructor; the Helper methods always pass false.
	 */
	public boolean selected;

	public HighScore(int Pos, int Score,String Name, String Table, boolean Selected) {
		pos = Pos;
		name = Name;
		table = Table;
		score = Score;
		selected = Selected;
	}
	
	public static class Helper {
		// The system property "pinball.apiurl" points it at another server, such as the stand-in.
		private static final String APIURL = System.getProperty("pinball.apiurl", "http://api.scores.example/api/pinball.ashx");

		/**
		 * Both are created lazily in sendXMLRequest and kept for the life of the process, so later
		 * fetches reuse the same builder.
		 */
		private static DocumentBuilderFactory dbf;
		private static DocumentBuilder db;
		
		/**
		 * The reply is ignored, and the finally block releases the connection even when execute
		 * throws.
		 */
		private static void sendXMLRequestNoReturn(String uri) throws Exception {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(uri);
			try {
				client.execute(request);
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		
		/**
		 * Asks for compressed content and returns the normalized root element of the parsed reply.
		 */
		private static Element sendXMLRequest(String uri) throws Exception {
			DefaultHttpClient http = new DefaultHttpClient();
			HttpGet request = new HttpGet(uri);
			request.addHeader("Accept-Encoding", "gzip, deflate");
			HttpResponse response = http.execute(request);
			InputStream is = response.getEntity().getContent();
			// Only the first Content-Encoding header is checked, case-insensitively; a gzip body
			// is unwrapped, and any other encoding is parsed as it arrives.
			if (response.getHeaders("Content-Encoding").length>0)
				if(response.getHeaders("Content-Encoding")[0].getValue().toLowerCase().equals("gzip")) {
					is = new GZIPInputStream(is);
				}
			if(dbf == null) {
				dbf = DocumentBuilderFactory.newInstance();
				// refuse DOCTYPE declarations so server replies cannot pull in external entities
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ex) {
					// Used when the parser does not know the doctype feature, so entity references
					// are at least left unexpanded.
					dbf.setExpandEntityReferences(false);
				}
			}
			if(db == null) db = dbf.newDocumentBuilder();
			Document doc;
			try {
				// The stream and the connection are closed whether parsing succeeds or throws.
				doc = db.parse(is);
			} finally {
				is.close();
				http.getConnectionManager().shutdown();
			}
			Element e = doc.getDocumentElement();
			// Merges adjacent text nodes, so the getFirstChild calls in the list methods read each
			// value as one node.
			e.normalize();
			return e;
		}
		
		public static void addInfo(final Context context, final String playerName, final String tableName, final int score, final long playTime) {
			new Thread() { public void run() {
				try {
					final String ver = Common.getAppVersion(context);
					final String uid = DataManager.deviceid;
					final String table = URLEncoder.encode(tableName);
					// playTime must be a SystemClock.elapsedRealtime stamp taken at game start; a
					// start of 10000 ms read at 70000 ms sends tm=60000.
					final String time = String.valueOf(SystemClock.elapsedRealtime() - playTime);
					final String url = APIURL+"?endgame=1&t="+table+"&di="+uid+"&s="+score+"&v="+ver+"&tm="+time;
					sendXMLRequestNoReturn(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}}.start();
		}
		
		public static void addHighScore(final Context context, final String playerName, final String tableName, final int score) {
			new Thread() { public void run() {
				try {
					final String ver = Common.getAppVersion(context);
					final String uid = DataManager.deviceid;
					final String player = URLEncoder.encode(playerName);
					final String table = URLEncoder.encode(tableName);
					final String url = APIURL+"?sendscore=1&t="+table+"&n="+player+"&di="+uid+"&s="+score+"&v="+ver;
					sendXMLRequestNoReturn(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}}.start();
		}
		
		/**
		 * Runs the network call on the calling thread. Any failure ends the loop and returns what
		 * was parsed so far, which is an empty list if the request itself failed.
		 */
		public static ArrayList<HighScore> getListByTableAndDeviceID(Context context, String tableName){
			ArrayList<HighScore> list = new ArrayList<HighScore>();
			
			try {
				String ver = Common.getAppVersion(context);
				String level = URLEncoder.encode(tableName);
				String uid = DataManager.deviceid;
				String url = APIURL+"?myscore=1&di="+uid+"&t="+level+"&v="+ver;
				Element node = sendXMLRequest(url);
				NodeList nodes = node.getElementsByTagName("item");
				for (int i = 0, n = nodes.getLength(); i < n; i++) {
					node = (Element)nodes.item(i);
					
					// Each item needs Position, Score, TableName and NickName children with text;
					// a missing one or a non-numeric number throws, and the catch below ends the
					// list there.
					int pos = Integer.valueOf(node.getElementsByTagName("Position").item(0).getFirstChild().getNodeValue());
					int score = Integer.valueOf(node.getElementsByTagName("Score").item(0).getFirstChild().getNodeValue());
					String table = node.getElementsByTagName("TableName").item(0).getFirstChild().getNodeValue();
					String name = node.getElementsByTagName("NickName").item(0).getFirstChild().getNodeValue();
					
					list.add(new HighScore(pos,score,name,table,false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}
		
		/**
		 * Same parsing as the device list, but the query asks for the table's full list and sends
		 * no device id.
		 */
		public static ArrayList<HighScore> getListByTable(Context context, String tableName){
			ArrayList<HighScore> list = new ArrayList<HighScore>();
			
			try {
				String ver = Common.getAppVersion(context);
				String level = URLEncoder.encode(tableName);
				String url = APIURL+"?scorelist=1&t="+level+"&v="+ver;
				Element node = sendXMLRequest(url);
				NodeList nodes = node.getElementsByTagName("item");
				for (int i = 0, n = nodes.getLength(); i < n; i++) {
					node = (Element)nodes.item(i);
					
					int pos = Integer.valueOf(node.getElementsByTagName("Position").item(0).getFirstChild().getNodeValue());
					int score = Integer.valueOf(node.getElementsByTagName("Score").item(0).getFirstChild().getNodeValue());
					String table = node.getElementsByTagName("TableName").item(0).getFirstChild().getNodeValue();
					String name = node.getElementsByTagName("NickName").item(0).getFirstChild().getNodeValue();
					
					list.add(new HighScore(pos,score,name,table,false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}
	}
}
