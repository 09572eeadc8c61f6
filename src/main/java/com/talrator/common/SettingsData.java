/*
 * Plain data holders for a settings tree. SettingsData wraps one nested Settings, which carries
 * update, activation and channel flags, event URLs and a Crosspromotion. Crosspromotion in turn
 * holds arrays of Image, Button and Text entries plus package names. Every field is reached
 * through a getter and setter named after the snake_case field, with no validation. Only the
 * Crosspromotion array getters add any logic, by replacing an unset array with an empty one.
 */
package com.talrator.common;

import java.util.Arrays;

public class SettingsData {
	private Settings settings;
	
	
	public Settings getSettings() {
		return settings;
	}
	public void setSettings(Settings settings) {
		this.settings = settings;
	}
	
	
	@Override
	public String toString() {
		// Prints the nested Settings through its own toString, or null when none was set.
		return "SettingsData [settings=" + settings + "]";
	}

	/**
	 * One text entry placed by an integer location; nothing here limits the range of location or
	 * checks the text for null.
	 */
	public static class Text{
		private int location;
		private String text;
		public int getLocation() {
			return location;
		}
		public void setLocation(int location) {
			this.location = location;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		
	}
	
	/**
	 * An action entry with location, text, url, a tracking flag and an integer type whose values
	 * are not interpreted in this class.
	 */
	public static class Button{
		private int location;
		private String text;
		private String url;
		private boolean is_tracked;
		private int type;
		
		
		public int getLocation() {
			return location;
		}
		public void setLocation(int location) {
			this.location = location;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		/**
		 * Boolean getter named getIs_tracked, unlike the isXxx getters used for booleans in the
		 * nested Settings class.
		 */
		public boolean getIs_tracked() {
			return is_tracked;
		}
		public void setIs_tracked(boolean is_tracked) {
			this.is_tracked = is_tracked;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		@Override
		public String toString() {
			// url and is_tracked are left out of this string, so two buttons that differ only in
			// those print the same.
			return "Button [location=" + location + ", text=" + text + ", type="
					+ type + "]";
		}
	}
	
	public static class Image{
		private String id;
		private String url;
		private String in_app_image_name;
		private long update_date;
		private int location;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public long getUpdate_date() {
			return update_date;
		}
		public void setUpdate_date(long update_date) {
			this.update_date = update_date;
		}
		public int getLocation() {
			return location;
		}
		public void setLocation(int location) {
			this.location = location;
		}
		public String getIn_app_image_name() {
			return in_app_image_name;
		}
		public void setIn_app_image_name(String in_app_image_name) {
			this.in_app_image_name = in_app_image_name;
		}
		@Override
		public String toString() {
			// in_app_image_name is left out, so entries that differ only by it print identically.
			return "Image [id=" + id + ", url=" + url + ", update_date="
					+ update_date + ", location=" + location + "]";
		}
		
		
	}
	
	/**
	 * Groups images, buttons, texts and package names under one id, type and interval.
	 */
	public static class Crosspromotion{
		private int type;
		private Image[] images;
		private Button[] buttons;
		private Text[] texts;
		private int interval;
		private int id;
		private String[] package_names;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public Image[] getImages() {
			// Returns a new empty array while none is set, so callers can iterate without a null
			// check. Otherwise it returns the stored array itself, so writes into it change this
			// object. The button, text and package name getters below follow the same rule.
			return images != null ? images : new Image[0];
		}
		public void setImages(Image[] images) {
			this.images = images;
		}
		
		public Button[] getButtons() {
			return buttons != null ? buttons : new Button[0];
		}
		public void setButtons(Button[] buttons) {
			this.buttons = buttons;
		}
		public Text[] getTexts() {
			return texts != null ? texts : new Text[0];
		}
		public void setTexts(Text[] texts) {
			this.texts = texts;
		}
		public int getInterval() {
			return interval;
		}
		public void setInterval(int interval) {
			this.interval = interval;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String[] getPackage_names() {
			return package_names != null ? package_names : new String[0];
		}
		public void setPackage_names(String[] package_names) {
			this.package_names = package_names;
		}
		@Override
		public String toString() {
			// Reads the images field directly, so an unset array prints as null here even though
			// getImages would return an empty one; buttons, texts, interval, id and package names
			// are not printed.
			return "Crosspromotion [type=" + type + ", images="
					+ Arrays.toString(images) + "]";
		}
		
		
	}
	
	/**
	 * Same name as com.talrator.common.Settings, but a separate nested data class; the outer getter
	 * and setter use this one.
	 */
	public static class Settings{
		/**
		 * All fields default to false, 0 or null until a setter runs, so an unset Settings reports
		 * no new version and no activation.
		 */
		private boolean new_version_available;
		private String new_version_url;
		private String new_version_image;
		private String new_version_size;
		private int update_interval;
		private boolean is_activated;
		private boolean evaluation_expired;
		private boolean init_channel_sdk;
		private boolean init_channel_ads;
		private boolean cmcc_passed;
		private boolean leaderboard_activated;
		private String events_update_url;
		private String events_error_url;
		private String events_check_url;
		private String events_buttonpress_url;
		private String events_billingresult_url;
		
		public boolean isNew_version_available() {
			return new_version_available;
		}
		public void setNew_version_available(boolean new_version_available) {
			this.new_version_available = new_version_available;
		}
		public String getNew_version_url() {
			return new_version_url;
		}
		public void setNew_version_url(String new_version_url) {
			this.new_version_url = new_version_url;
		}
		public String getNew_version_image() {
			return new_version_image;
		}
		public void setNew_version_image(String new_version_image) {
			this.new_version_image = new_version_image;
		}
		public String getNew_version_size() {
			return new_version_size;
		}
		public void setNew_version_size(String new_version_size) {
			this.new_version_size = new_version_size;
		}
		public int getUpdate_interval() {
			return update_interval;
		}
		public void setUpdate_interval(int update_interval) {
			this.update_interval = update_interval;
		}
		public boolean isIs_activated() {
			return is_activated;
		}
		public void setIs_activated(boolean is_activated) {
			this.is_activated = is_activated;
		}
		public boolean isEvaluation_expired() {
			return evaluation_expired;
		}
		public void setEvaluation_expired(boolean evaluation_expired) {
			this.evaluation_expired = evaluation_expired;
		}
		/**
		 * Returns null while no Crosspromotion is set, unlike the array getters of Crosspromotion.
		 * The field it reads is declared at the end of this class, which Java allows inside
		 * methods.
		 */
		public Crosspromotion getCrosspromotion() {
			return crosspromotion;
		}
		public void setCrosspromotion(Crosspromotion crosspromotion) {
			this.crosspromotion = crosspromotion;
		}
		public boolean isInit_channel_sdk() {
			return init_channel_sdk;
		}
		public void setInit_channel_sdk(boolean init_channel_sdk) {
			this.init_channel_sdk = init_channel_sdk;
		}
		public boolean isInit_channel_ads() {
			return init_channel_ads;
		}
		public void setInit_channel_ads(boolean init_channel_ads) {
			this.init_channel_ads = init_channel_ads;
		}
		public boolean isCmcc_passed() {
			return cmcc_passed;
		}
		public void setCmcc_passed(boolean cmcc_passed) {
			this.cmcc_passed = cmcc_passed;
		}
		public boolean isLeaderboard_activated() {
			return leaderboard_activated;
		}
		public void setLeaderboard_activated(boolean leaderboard_activated) {
			this.leaderboard_activated = leaderboard_activated;
		}
		public String getEvents_update_url() {
			return events_update_url;
		}
		public void setEvents_update_url(String events_update_url) {
			this.events_update_url = events_update_url;
		}
		public String getEvents_error_url() {
			return events_error_url;
		}
		public void setEvents_error_url(String events_error_url) {
			this.events_error_url = events_error_url;
		}
		public String getEvents_check_url() {
			return events_check_url;
		}
		public void setEvents_check_url(String events_check_url) {
			this.events_check_url = events_check_url;
		}
		public String getEvents_buttonpress_url() {
			return events_buttonpress_url;
		}
		public void setEvents_buttonpress_url(String events_buttonpress_url) {
			this.events_buttonpress_url = events_buttonpress_url;
		}
		public String getEvents_billingresult_url() {
			return events_billingresult_url;
		}
		public void setEvents_billingresult_url(String events_billingresult_url) {
			this.events_billingresult_url = events_billingresult_url;
		}
		/**
		 * Only the version, interval, activation, evaluation and cross-promotion fields appear.
		 * The channel SDK and ads flags, cmcc_passed, leaderboard_activated and the five event
		 * URLs are omitted from this string.
		 */
		@Override
		public String toString() {
			return "Settings [new_version_available=" + new_version_available
					+ ", new_version_url=" + new_version_url
					+ ", new_version_image=" + new_version_image
					+ ", new_version_size=" + new_version_size
					+ ", update_interval=" + update_interval + ", is_activated="
					+ is_activated + ", evaluation_expired="
					+ evaluation_expired + ", crosspromotion=" + crosspromotion
					+ "]";
		}
		/**
		 * Printed via Crosspromotion.toString, which in turn shows only its type and images.
		 */
		private Crosspromotion crosspromotion;
	}
	
	
}
