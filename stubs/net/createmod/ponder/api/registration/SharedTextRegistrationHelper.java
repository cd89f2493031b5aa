/* Stand-in for Ponder's shared text registration helper (Ponder is not served): keeps text by key. */
package net.createmod.ponder.api.registration;

import java.util.LinkedHashMap;
import java.util.Map;

public class SharedTextRegistrationHelper {
    public final Map<String, String> text = new LinkedHashMap<>();

    public void registerSharedText(String key, String value) { text.put(key, value); }
}
