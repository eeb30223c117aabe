/*
 * Holds a fragment's configuration, such as paging, caching, refresh and identity fields, and
 * carries it through Bundles as a Parcelable. Instances come from Builder.forType, which sets the
 * caching, refresh and load-more flags and then the type, and optional setters add a title, tag,
 * no-data visibility or load-more override. The private constructor copies the builder's state
 * through its static accessors, and the Parcel constructor rebuilds an instance from exactly what
 * writeToParcel wrote. Package-private getters for the title, id and tag serve BaseFragment, which
 * locates and titles fragments with them.
 */
package com.pelnotix.mediaplayer.libs.fragment;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFragmentConfigModel implements Parcelable {
  /**
   * Used by Bundle.getParcelable when BaseFragment.restoreConfig reads "configure_model".
   */
  public static final Parcelable.Creator<BaseFragmentConfigModel> CREATOR = new Parcelable.Creator<BaseFragmentConfigModel>() {
    @Override
    public BaseFragmentConfigModel createFromParcel(Parcel source) {
      return new BaseFragmentConfigModel(source);
    }

    @Override
    public BaseFragmentConfigModel[] newArray(int size) {
      return new BaseFragmentConfigModel[size];
    }
  };
  private final String tag;
  private final int id;
  private final boolean offlineData;
  private String title;
  private final int type;
  private final boolean allowLoadMore;
  private final boolean showWhenNoData;
  private final boolean allowRefresh;
  private final boolean tab;
  private final int itemsPerPage;
  private final int maxPage;
  private final boolean allowReadCache;
  private final boolean getFromCacheWhenNoData;

  private final boolean alwaysUpdateWhenOnline;

  /**
   * Reachable only through Builder.build.
   */
  private BaseFragmentConfigModel(Builder builder) {
    tag = Builder.getTag(builder);
    id = Builder.getId(builder);
    title = Builder.getTitle(builder);
    type = Builder.getType(builder);
    allowLoadMore = Builder.getAllowLoadMore(builder);
    showWhenNoData = Builder.getShowWhenNoData(builder);
    allowRefresh = Builder.getAllowRefresh(builder);
    tab = Builder.getTab(builder);
    itemsPerPage = Builder.getItemsPerPage(builder);
    maxPage = Builder.getMaxPage(builder);
    allowReadCache = Builder.getAllowReadCache(builder);
    offlineData = Builder.getOfflineData(builder);
    getFromCacheWhenNoData = Builder.getFromCacheWhenNoData(builder);
    alwaysUpdateWhenOnline = Builder.getAlwaysUpdateWhenOnline(builder);
  }

  /**
   * Fields are read in the exact order writeToParcel writes them: tag, id, title, type, four
   * flags, the two paging ints, then four more flags. Booleans come back as bytes, any non-zero
   * byte meaning true.
   */
  protected BaseFragmentConfigModel(Parcel in) {
    this.tag = in.readString();
    this.id = in.readInt();
    this.title = in.readString();
    this.type = in.readInt();
    this.allowLoadMore = in.readByte() != 0;
    this.showWhenNoData = in.readByte() != 0;
    this.allowRefresh = in.readByte() != 0;
    this.tab = in.readByte() != 0;
    this.itemsPerPage = in.readInt();
    this.maxPage = in.readInt();
    this.allowReadCache = in.readByte() != 0;
    this.offlineData = in.readByte() != 0;
    this.getFromCacheWhenNoData = in.readByte() != 0;
    this.alwaysUpdateWhenOnline = in.readByte() != 0;
  }

  /**
   * These package-private getters serve BaseFragment in the same package.
   */
  String getTitle() {
    return title;
  }

  int getId() {
    return id;
  }

  String getTag() {
    return tag;
  }

  public int getType() {
    return type;
  }

  @Override
  public int describeContents() {
    // Zero declares that no file descriptors are carried in the parcel.
    return 0;
  }

  public boolean isAllowReadCache() {
    return allowReadCache;
  }

  public boolean isAllowLoadMore() {
    return allowLoadMore;
  }

  public boolean isAllowRefresh() {
    return allowRefresh;
  }

  public boolean isAlwaysUpdateWhenOnline() {
    return alwaysUpdateWhenOnline;
  }

  public boolean isGetFromCacheWhenNoData() {
    return getFromCacheWhenNoData;
  }

  public boolean isOfflineData() {
    return offlineData;
  }

  public boolean isShowWhenNoData() {
    return showWhenNoData;
  }

  public boolean isTab() {
    return tab;
  }

  @Override
  public String toString() {
    // The tag, id and title are not included in this text.
    return "BaseFragmentConfigModel{" +
        "type=" + type +
        ", isAllowLoadMore=" + allowLoadMore +
        ", isShowWhenNoData=" + showWhenNoData +
        ", isAllowRefresh=" + allowRefresh +
        ", isTab=" + tab +
        ", numberItemPerPage=" + itemsPerPage +
        ", maxPage=" + maxPage +
        ", isAllowReadCache=" + allowReadCache +
        ", isOfflineData=" + offlineData +
        ", isGetFromCacheWhenNoData=" + getFromCacheWhenNoData +
        ", isAlwaysUpdateWhenOnline=" + alwaysUpdateWhenOnline +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Any field added here must go at the same position in the Parcel constructor, or every later
    // value is read into the wrong field.
    dest.writeString(this.tag);
    dest.writeInt(this.id);
    dest.writeString(this.title);
    dest.writeInt(this.type);
    dest.writeByte(this.allowLoadMore ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showWhenNoData ? (byte) 1 : (byte) 0);
    dest.writeByte(this.allowRefresh ? (byte) 1 : (byte) 0);
    dest.writeByte(this.tab ? (byte) 1 : (byte) 0);
    dest.writeInt(this.itemsPerPage);
    dest.writeInt(this.maxPage);
    dest.writeByte(this.allowReadCache ? (byte) 1 : (byte) 0);
    dest.writeByte(this.offlineData ? (byte) 1 : (byte) 0);
    dest.writeByte(this.getFromCacheWhenNoData ? (byte) 1 : (byte) 0);
    dest.writeByte(this.alwaysUpdateWhenOnline ? (byte) 1 : (byte) 0);
  }

  public static class Builder {
    /**
     * Stays -1 until setType; forType always calls it.
     */
    private int type = -1;
    private boolean allowLoadMore;
    private boolean showWhenNoData;
    private boolean allowRefresh;
    private boolean tab;
    /**
     * itemsPerPage and maxPage stay 0 unless load-more is true when the builder is constructed.
     * setAllowLoadMore does not touch them, so forType(3).setAllowLoadMore(false) keeps 20 and 10
     * with load-more off.
     */
    private int itemsPerPage;
    private int maxPage;
    private boolean allowReadCache;
    private boolean offlineData;
    private String title;
    private int id;
    private String tag;
    private boolean getFromCacheWhenNoData;
    private boolean alwaysUpdateWhenOnline;

    /**
     * Only forType calls this constructor, always passing true for the first four flags and false
     * for tab.
     */
    private Builder(final boolean allowReadCache, final boolean getFromCacheWhenNoData,
        final boolean allowRefresh, final boolean allowLoadMore, final boolean tab) {
      this.allowReadCache = allowReadCache;
      this.getFromCacheWhenNoData = getFromCacheWhenNoData;
      this.allowRefresh = allowRefresh;
      this.tab = tab;
      this.allowLoadMore = allowLoadMore;
      // Default paging for load-more is 20 items per page and at most 10 pages, so up to 200
      // items.
      if (allowLoadMore) {
        itemsPerPage = 20;
        maxPage = 10;
      }
    }

    /**
     * Static accessors let the outer class's private constructor read the builder's private
     * fields.
     */
    static boolean getAllowLoadMore(Builder builder) {
      return builder.allowLoadMore;
    }

    static boolean getAllowReadCache(Builder builder) {
      return builder.allowReadCache;
    }

    static boolean getAllowRefresh(Builder builder) {
      return builder.allowRefresh;
    }

    static boolean getAlwaysUpdateWhenOnline(Builder builder) {
      return builder.alwaysUpdateWhenOnline;
    }

    static boolean getFromCacheWhenNoData(Builder builder) {
      return builder.getFromCacheWhenNoData;
    }

    static boolean getOfflineData(Builder builder) {
      return builder.offlineData;
    }

    static boolean getShowWhenNoData(Builder builder) {
      return builder.showWhenNoData;
    }

    static boolean getTab(Builder builder) {
      return builder.tab;
    }

    static int getMaxPage(Builder builder) {
      return builder.maxPage;
    }

    static String getTitle(Builder builder) {
      return builder.title;
    }

    static int getItemsPerPage(Builder builder) {
      return builder.itemsPerPage;
    }

    static int getId(Builder builder) {
      return builder.id;
    }

    static String getTag(Builder builder) {
      return builder.tag;
    }

    static int getType(Builder builder) {
      return builder.type;
    }

    /**
     * A model built straight from forType(5) has type 5, tab false, load-more, refresh, cache
     * reads and cache-on-no-data true, 20 items per page, and a 10-page limit.
     */
    public static Builder forType(int type) {
      return new Builder(true, true, true, true, false).setType(type);
    }

    /**
     * Each call creates a new model from the builder's current state, so one builder can produce
     * several models.
     */
    public BaseFragmentConfigModel build() {
      return new BaseFragmentConfigModel(this);
    }

    public Builder setAllowLoadMore(boolean allowLoadMore) {
      this.allowLoadMore = allowLoadMore;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder setShowWhenNoData(boolean showWhenNoData) {
      this.showWhenNoData = showWhenNoData;
      return this;
    }

    public Builder setType(int type) {
      this.type = type;
      return this;
    }
  }
}
