/*
 * Shared string keys, folder paths, file extensions, MIME types, notification ids and user-facing
 * texts, plus three mutable static lists of image, video and status models. Any class can fill and
 * read these lists, so a change made by one screen is seen by every other.
 */
package com.example.whatsappstatussave.create.status.utils;

import com.example.whatsappstatussave.create.status.model.ImageModel;
import com.example.whatsappstatussave.create.status.model.StatusModel;
import com.example.whatsappstatussave.create.status.model.VideoModel;

import java.util.ArrayList;

public class Constants {
    public static final String STATUSES = "Statuses";
    public static final String REGISTER_URL = "https://www.statushost.example/status/signup.php";
    public static final String PRFS_FILE= "myPref";
    public static final String NOTIFICATION_STRING = "You will be notified when there is a new status available";
    public static final String IMAGE_NOTIFY = "new Image Status are Available";
    public static final String VIDEO_NOTIFY = "new Video Status are Available";
    public static final String PORTRAIT_OF_TWO = "2 in portrait(4 in landscape)";
    public static final String PORTRAIT_OF_THREE = "3 in portrait(5 in landscape)";
    public static final String PORTRAIT_OF_FOUR = "4 in portrait(6 in landscape)";
    /**
     * The same status folder in two forms, with and without the leading and trailing slashes, for
     * callers that join paths in different ways.
     */
    public static final String WHATSAPP_PATH="/WhatsApp/Media/.Statuses/";
    public static final String WHATSAPP_PATH_2="WhatsApp/Media/.Statuses";
    /**
     * These lists are shared by the whole process, and nothing in this class clears them, so the
     * code that fills them decides when they are reset.
     */
    public static ArrayList<ImageModel> mRecentImageList = new ArrayList<>();
    public static ArrayList<VideoModel> mRecentVideoList = new ArrayList<>();
    public static ArrayList<StatusModel> mRecentStatus = new ArrayList<>();
    public static String APP_URL = "https://appsite.example/status";
    /**
     * Built once from APP_URL when the class loads, so assigning APP_URL later does not change
     * this text.
     */
    public static String SHARE_APP = "Download WhatsApp Status  " + APP_URL;
    /**
     * Notification ids 0 to 3 are distinct; posting again under the same id replaces the
     * notification already shown with that id.
     */
    public static int MAIN_NOTIFICATION_ID = 0;
    public static int IMAGE_NOTIFICATION_ID = 1;
    public static int VIDEO_NOTIFICATION_ID = 2;
    public static int SAVE_NOTIFICATION_ID = 3;
    /**
     * A year of four digits, then month, day, hour, minute and second at two digits each, then
     * milliseconds at three digits: 17 digits in all, which FileOperation uses to stamp names.
     */
    public static String dateformat = "yyyyMMddHHmmssSSS";
    public static String IMG_PREFIX="wa_img";
    public static String VDI_PREFIX = "wa_video";
    public static String camera = "/Camera/";
    /**
     * Each extension includes its leading dot, so it can be appended straight to a base name.
     */
    public static String JPG = ".jpg";
    public static String PNG = ".png";
    public static String JPEG = ".jpeg";
    public static String MP4 = ".mp4";
    public static String GP = ".3gp";
    public static String SELECTED = "Selected";
    public static String WHATSAPP_PKG = "com.whatsapp";
    public static String IMG_POS = "imgposition";
    public static String VIDEO_POS = "videoposition";
    public static String FROM_ALL_STATUS = "FromAllStatus";
    public static String VIDEO_DOWNLOAD="Video Download";
    public static String SHARE_ON="Share On";
    /**
     * Wildcard MIME types for intent types; AppUtils sets EXT_IMAGE on shares of several files.
     */
    public static String EXT_VIDEO="video/*";
    public static String EXT_IMAGE="image/*";
    public static String WHTSAP_INSTAL="Whatsapp app is not installed";
    public static String SHARE_IMG="Share Image";
    public static String IMG_DOWNLOAD="Image Download";
    public static String SETTING="Setting";
    /**
     * Channel ids identify notification channels to the system, while the matching names are what
     * users see in settings.
     */
    public static String MAIN_ID="mainid";
    public static String MAIN_CHANNEL_NAME="mainchannelname";
    public static String CHANNEL_ID="channelid";
    public static String CHANNEL_NAME="channelname";
    public static String CHANNEL_DESC="YOUR_NOTIFICATION_CHANNEL_DISCRIPTION";
    public static String VIDEOPATH="videopath";
    public static String VIDEONAME="videoname";
    public static String SAVE_ID="saveid";
    public static String SAVE_NAME="savename";
    public static String STATUS_AUTO_SAVED="Status Auto saved";
    public static String DEFAULT_CHANNEL_ID="default_channel";
    public static String DEFAULT_CHANNEL_NAME="Default";
    public static String PRFS_CHECK_RATEUS = "checkrateus";
    public static String PRFS_RATEUS = "rateus";
    public static String RATEUS_PRFS_NAME = "RateusAppPrfs";
//////////////////////////////////////////ADMOB ADS START////////////////////////////////////////////
    public static final String ADMOB_ADS1="admob_ads1";
    public static final String  ADMOB_ADS2="admob_ads2";
    public static final String  ADMOB_ADS3="admob_ads3";
    public static final String  GOOGLE_TEST_DEVICE="2F0113FBD1EF20B8CD98B7EC0CF911F7";
//////////////////////////////////////////ADMOB ADS END///////////////////////////////////////////

}
