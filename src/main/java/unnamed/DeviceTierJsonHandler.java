/*
 * Reads up to three device tier entries from a JSON response and hands each converted value to the
 * DeviceTierManager. The keys are handled one at a time. A missing key is skipped, and a key whose
 * converted value is null changes nothing.
 */
package unnamed;

import com.google.android.gms.ads.nonagon.devicetier.DeviceTierManager;

import org.json.JSONObject;

public final class DeviceTierJsonHandler implements TierResponseHandler {
  private final DeviceTierManager deviceTierManager;

  DeviceTierJsonHandler(DeviceTierManager deviceTierManager) {
    this.deviceTierManager = deviceTierManager;
  }

  @Override
  public final void onTierResponse(JSONObject response) {
    if (response.has("AvailableMemoryTier")) {
      // optInt falls back to -1 when the value cannot be read as an int. The manager is called
      // only when a returns a non-null tier.
      final DeviceTierManager.AvailableMemoryTier am =
          DeviceTierManager.AvailableMemoryTier.a(response.optInt("AvailableMemoryTier", -1));
      if (am != null) {
        deviceTierManager.e(am);
      }
    }
    // This check doesn't depend on the memory entry, so processor data is applied even when that
    // entry was absent or dropped.
    if (response.has("AvailableProcessorTier")) {
      final DeviceTierManager.AvailableProcessorTier ap =
          DeviceTierManager.AvailableProcessorTier.a(response.optInt("AvailableProcessorTier", -1));
      if (ap != null) {
        deviceTierManager.f(ap);
      }
    }
    if (response.has("AdvertisedMemoryTier")) {
      final DeviceTierManager.AdvertisedMemoryTier advm =
          DeviceTierManager.AdvertisedMemoryTier.a(response.optInt("AdvertisedMemoryTier", -1));
      if (advm != null) {
        deviceTierManager.d(advm);
      }
    }
  }
}
