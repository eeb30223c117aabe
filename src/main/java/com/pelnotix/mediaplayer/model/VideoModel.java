/*
 * Holds one video entry (its source address, duration, folder and a set of playback hints) and
 * derives playback decisions from them: whether it is remote, DASH, DRM-protected, downloadable or
 * castable. Only path, duration and bucket_id carry a Gson name; every other field is transient
 * and is filled through setters or a Parcel. Two strings carry more than one kind of value: a
 * referer prefixed with sub_ holds a subtitle URL instead of headers, and a license prefixed with
 * enc_ marks encryption instead of DRM. toMediaInfo resolves a playback address and packs the
 * license URL and headers into Cast custom data, while writeToParcel and the Parcel constructor
 * must keep one shared field order.
 */
package com.pelnotix.mediaplayer.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.libs.model.AbstractModel;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AndroidVersions;
import unnamed.DateFormatter;
import unnamed.DownloadManager;
import unnamed.FileSizeFormatter;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.PreferenceHelper;
import com.google.gson.annotations.SerializedName;

public class VideoModel extends AbstractModel implements Parcelable {

    /**
     * Either a remote URL, a content: URI or a local file path; isRemote, isDownloadable and
     * resolvePlaybackUri each branch on which of these it is.
     */
    @SerializedName("path")
    private String uri;

    @SerializedName("duration")
    private long duration;

    @SerializedName("bucket_id")
    private long bucketId;

    /**
     * Held in seconds: getInfoText multiplies it by 1000 before formatting.
     */
    private transient long dateModified;

    private transient String bucketName;

    private transient String mimeType;

    private transient String uriDownload;

    /**
     * Holds either pipe-separated key=value header pairs or, when prefixed with sub_srt_ or
     * sub_vtt_, a subtitle URL; hasReferer treats the two forms as mutually exclusive.
     */
    private transient String referer;

    private transient String drmType;

    /**
     * An enc_ prefix makes isEncrypted true and keeps isDrmProtected from counting this value as a
     * clearkey license; a value starting with http is sent to Cast as licenseUrl.
     */
    private transient String drmLicense;

    /**
     * Parsed by getDrmLicenseHeaders in the same pipe-separated key=value form as referer.
     */
    private transient String drmLicenseHeaders;

    private transient String userAgent;

    /**
     * Cache filled lazily by getDurationText.
     */
    private transient String strDuration;

    /**
     * Cache filled by the first successful getInfoText call and returned unchanged afterwards.
     */
    private transient String infoText;

    private transient String resolution;

    private transient boolean isCopyright;

    private transient boolean stopDownload;

    private transient boolean stopChromecast;

    private transient boolean isLiveVideo;

    /**
     * Compared case-insensitively against exo and web by isExoCore and isWebCore.
     */
    private transient String vidCore;

    public VideoModel(boolean isAd) {
        super(isAd);
    }

    public VideoModel(long id, String name) {
        super(id, name, null);
    }

    /**
     * Returns null when uri is empty, when a local item has no positive id, or when no positive
     * port is stored. A remote URL with the redirector prefix is resolved through DownloadManager,
     * and any other remote URL passes unchanged. A local item with id 42 and stored port 8080
     * yields the server address followed by :8080/42.
     */
    private String resolvePlaybackUri(Context context) {
        if (!TextUtils.isEmpty(uri)) {
            if (isRemote()) {
                if (uri.startsWith("https://fvs.io/redirector?")) {
                    return DownloadManager.resolveUrl(uri, null);
                }
                return uri;
            }

            // local media is exposed as address:port/id
            if (id > 0) {
                String ip = AppUtils.getServerAddress(context);
                int port = PreferenceHelper.getInt(context, "port_connect");
                if (port > 0) {
                    // As a side effect the local item's mime type is written to preferences under
                    // mime; an empty type leaves any earlier stored value in place.
                    if (!TextUtils.isEmpty(mimeType)) {
                        PreferenceHelper.putString(context, "mime", mimeType);
                    }
                    return ip + ":" + port + "/" + id;
                }
            }
        }
        return null;
    }

    public String getSubtitleUrl() {
        String url = null;
        // Only the subtitle form of referer yields a URL. For example, sub_vtt_X becomes X.
        // replace removes every occurrence of each prefix, not only the leading one.
        if (referer != null && referer.startsWith("sub_")) {
            url = referer.replace("sub_srt_", "").replace("sub_vtt_", "");
        }
        return url;
    }

    public String getUri() {
        return uri;
    }

    public String getDownloadUri() {
        // A download address that starts with http takes precedence; otherwise the playback uri is
        // used.
        if (uriDownload != null && uriDownload.startsWith("http")) {
            return uriDownload;
        }
        return uri;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean hasReferer() {
        // False for null, empty, or subtitle-form referers, so the header parsing in
        // getRefererHeaders only ever sees header pairs.
        return referer != null && !TextUtils.isEmpty(referer) && !referer.startsWith("sub_");
    }

    public boolean hasUserAgent() {
        return userAgent != null && !TextUtils.isEmpty(userAgent);
    }

    public boolean isDownloadable() {
        // Any DRM, any custom header, a live stream or an explicit stop flag rules out download
        // before the address is looked at.
        if ((isDrmProtected())
                || hasReferer()
                || isLiveVideo
                || stopDownload) {
            return false;
        }
        // check if url belongs to media store;
        if (uri.startsWith("content")) {
            return false;
        }

        // When uriDownload qualifies, uri is never checked. HLS playlists (application/x-mpegURL),
        // .dat addresses and addresses whose type cannot be detected all give false.
        if (uriDownload != null && uriDownload.startsWith("http") && !uriDownload.contains(".dat")) {
            String mimeType = FileUtils.getMimeType(uriDownload, isRemote());
            if (!TextUtils.isEmpty(mimeType) && !mimeType.equals("application/x-mpegURL")) {
                return true;
            }
            return false;
        }

        // The same type test is applied to uri, but only for remote items; local file paths reach
        // the final false.
        if (isRemote()
                && !uri.contains(".dat")) {
            String mimeType = FileUtils.getMimeType(uri, isRemote());
            if (!TextUtils.isEmpty(mimeType) && !mimeType.equals("application/x-mpegURL")) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isCopyright() {
        return isCopyright;
    }

    /** Live playback in download mode is allowed unless the item is marked as copyrighted. */
    public boolean isLiveAllowed() {
        return !isCopyright;
    }

    public boolean isDash() {
        // Matches a case-insensitive substring, so .mpd anywhere in the address (for example in a
        // query string) counts as DASH.
        return uri != null && !TextUtils.isEmpty(uri) && uri.toLowerCase().contains(".mpd");
    }

    public boolean isDrmProtected() {
        // Any non-empty drmType counts as protected, whatever its value; a license counts unless
        // it carries the enc_ prefix, so isEncrypted and the clearkey branch never both hold for
        // one license.
        boolean isWidevine = drmType != null && !TextUtils.isEmpty(drmType);
        boolean isClearkey = drmLicense != null && !TextUtils.isEmpty(drmLicense) && !drmLicense.startsWith("enc_");
        return isWidevine || isClearkey;
    }

    public boolean isEncrypted() {
        return drmLicense != null && drmLicense.startsWith("enc_");
    }

    public boolean isExoCore() {
        return vidCore != null && vidCore.equalsIgnoreCase("exo");
    }

    public boolean isRemote() {
        // A content: URI counts as local even if FileUtils.isUrl accepts it.
        return FileUtils.isUrl(uri)
                && !uri.startsWith("content");
    }

    public boolean shouldStopChromecast() {
        // Casting is blocked by the explicit flag or by any uri containing .dat, the same marker
        // that blocks download.
        return stopChromecast
                || (uri != null && uri.contains(".dat"));
    }

    public boolean isWebCore() {
        return vidCore != null && vidCore.equalsIgnoreCase("web");
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCopyright(boolean copyright) {
        isCopyright = copyright;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDrmLicense(String drmLicense) {
        this.drmLicense = drmLicense;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLiveVideo(boolean liveVideo) {
        isLiveVideo = liveVideo;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setStopChromecast(boolean stopChromecast) {
        this.stopChromecast = stopChromecast;
    }

    public void setStopDownload(boolean stopDownload) {
        this.stopDownload = stopDownload;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setUriDownload(String uriDownload) {
        this.uriDownload = uriDownload;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVidCore(String vidCore) {
        this.vidCore = vidCore;
    }

    public String getDrmLicense() {
        return drmLicense;
    }

    public String getDrmType() {
        return drmType;
    }

    public HashMap<String, String> getDrmLicenseHeaders() {
        // Splits on runs of | and then on =. Returns null when the string is null or empty, and
        // otherwise a map that may be empty. Only the first two parts of a pair are kept, so a=b=c
        // maps a to b. A repeated key keeps its last value.
        HashMap<String, String> entries = null;
        if (drmLicenseHeaders != null && !TextUtils.isEmpty(drmLicenseHeaders)) {
            String[] entry = drmLicenseHeaders.split("\\|+");
            if (entry.length > 0) {
                entries = new HashMap<>();
                for (String itm : entry) {
                    if (itm.contains("=")) {
                        String[] prop = itm.split("=");
                        if (prop.length >= 2) {
                            entries.put(prop[0], prop[1]);
                        }
                    }
                }
            }
        }
        return entries;
    }

    public String getSubtitleMimeType() {
        // Anything other than the sub_vtt_ form, including no subtitle at all, is reported as
        // SubRip.
        if (referer != null && referer.startsWith("sub_vtt_")) {
            return "text/vtt";
        }
        return "application/x-subrip";
    }

    /**
     * Returns null when resolvePlaybackUri gives no address. The user agent goes into the
     * metadata, not the custom data. The license URL and referer header pairs share one flat
     * customData object, and headers are added after the license, so a header named licenseUrl
     * replaces it.
     */
    public MediaInfo toMediaInfo(Context context, String strUserAgent) {
        String uri;
        if ((uri = resolvePlaybackUri(context)) != null
                && !TextUtils.isEmpty(uri)) {
            MediaMetadata metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metaData.putString(MediaMetadata.KEY_TITLE, name);
            metaData.putString(MediaMetadata.KEY_SUBTITLE, context.getString(R.string.app_name));
            Uri castImage = Uri.parse("https://play-lh.googleusercontent.com/Gc9YHa4l9anEb14mueWoYA2aLt_mzvMp24zZtXdT54qef8boChAbTylJ1n8hUEAN=s360-rw");
            metaData.addImage(new WebImage(castImage));
            metaData.addImage(new WebImage(castImage));

            if (strUserAgent != null && !TextUtils.isEmpty(strUserAgent)) {
                metaData.putString("user-agent", strUserAgent);
            }

            JSONObject customData = new JSONObject();
            // JSONObject.put can throw JSONException; the catch logs it and keeps whatever entries
            // were added before the failure.
            try {
                if (drmLicense != null && !TextUtils.isEmpty(drmLicense)) {
                    if (drmLicense.startsWith("http")) {
                        customData.put("licenseUrl", drmLicense);
                    }
                }

                HashMap<String, String> entries = getRefererHeaders();
                if (entries != null && !entries.isEmpty()) {
                    for (Map.Entry<String, String> entry : entries.entrySet()) {
                        customData.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                Logger.log("FLIX", "===>Failed to add description to the json object");
            }

            // remote streams detect the type from the url, local files fall back to video/mp4
            String mimeType = null;
            // Here uri is the resolved local variable, so a redirector target is typed by its
            // resolved address. A remote item whose type cannot be detected is sent with that
            // empty result, because the video/mp4 fallback below applies only to local items.
            if (isRemote()) {
                mimeType = FileUtils.getMimeType(uri, isRemote());
            } else {
                mimeType = this.mimeType;
            }

            if (TextUtils.isEmpty(mimeType) && !isRemote()) {
                mimeType = "video/mp4";
            }

            return new MediaInfo.Builder(uri)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(mimeType)
                    .setCustomData(customData)
                    .setStreamDuration(duration)
                    .setMetadata(metaData).build();
        }
        return null;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getReferer() {
        return referer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this order must match the Parcel constructor exactly;
        // booleans travel as 1 or 0. drmLicenseHeaders, vidCore, isLiveVideo, resolution,
        // bucketName and the cached text are not written, so a rebuilt copy has them null or
        // false.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(uri);
        dest.writeLong(duration);
        dest.writeLong(bucketId);
        dest.writeLong(dateModified);
        dest.writeString(mimeType);
        dest.writeString(uriDownload);
        dest.writeString(referer);
        dest.writeString(drmType);
        dest.writeString(drmLicense);
        dest.writeString(userAgent);
        dest.writeInt(isCopyright ? 1 : 0);
        dest.writeInt(stopDownload ? 1 : 0);
        dest.writeInt(stopChromecast ? 1 : 0);
    }

    /**
     * Uses the same parsing as getDrmLicenseHeaders, applied to referer. For example,
     * Referer=X|Origin=Y gives two entries. Returns null when there is no header-form referer.
     */
    public HashMap<String, String> getRefererHeaders() {
        if (!hasReferer()) {
            return null;
        }

        HashMap<String, String> entries = null;
        String[] entry = referer.split("\\|+");
        if (entry.length > 0) {
            entries = new HashMap<>();
            for (String itm : entry) {
                if (itm.contains("=")) {
                    String[] prop = itm.split("=");
                    if (prop.length >= 2) {
                        entries.put(prop[0], prop[1]);
                    }
                }
            }
        }
        return entries;
    }

    /**
     * The result is cached on the first call. No setter clears infoText, so later changes to name,
     * duration or mimeType are not reflected.
     */
    public String getInfoText(Context context) {
        if (!TextUtils.isEmpty(infoText)) {
            return infoText;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(String.format(context.getString(R.string.format_song), this.name));

        if (duration > 0) {
            String duration = FileUtils.formatDuration(this.duration);
            builder.append("\n");
            builder.append(String.format(context.getString(R.string.format_duration), duration));
        }

        // File size and path are shown only before scoped storage. File.length returns 0 for a
        // path that does not exist, such as a content: URI or a remote URL.
        if (!AndroidVersions.isScopedStorage()) {
            String size = FileSizeFormatter.format(new File(this.uri).length());
            builder.append("\n");
            builder.append(String.format(context.getString(R.string.format_size), size));
        }

        // Seconds are converted to milliseconds; for example, 1,500 seconds becomes 1,500,000 ms
        // before formatting.
        String strDate = DateFormatter.format(this.dateModified * 1000L, "MM-dd-yyyy HH:mm");

        builder.append("\n");
        builder.append(String.format(context.getString(R.string.format_date_modified), strDate));

        if (!TextUtils.isEmpty(mimeType)) {
            builder.append("\n\n");
            builder.append(String.format(context.getString(R.string.format_type), mimeType));
        }

        if (!TextUtils.isEmpty(resolution)) {
            builder.append("\n");
            builder.append(String.format(context.getString(R.string.format_resolution), resolution));
        }

        builder.append("\n\n");

        if (!AndroidVersions.isScopedStorage()) {
            String path = context.getString(R.string.format_file_path);
            builder.append(String.format(path, this.uri));
        }
        return infoText = builder.toString();
    }

    public String getDurationText() {
        // Computed once; a later setDuration does not refresh it. If formatting yields an empty
        // string, it is recomputed on each call.
        if (TextUtils.isEmpty(strDuration)) {
            strDuration = FileUtils.formatDuration(duration);
        }
        return strDuration;
    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor below.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {

        @Override
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; any int greater than zero
     * becomes true.
     */
    public VideoModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        uri = in.readString();
        duration = in.readLong();
        bucketId = in.readLong();
        dateModified = in.readLong();
        mimeType = in.readString();
        uriDownload = in.readString();
        referer = in.readString();
        drmType = in.readString();
        drmLicense = in.readString();
        userAgent = in.readString();
        isCopyright = in.readInt() > 0;
        stopDownload = in.readInt() > 0;
        stopChromecast = in.readInt() > 0;
    }
}
