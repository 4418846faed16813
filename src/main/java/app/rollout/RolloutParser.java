/*
 * Builds one shared encoder when the class loads and turns JSON text into a RolloutAssignment. The
 * static block registers RolloutDefaults.INSTANCE for this class and for RolloutAssignment before
 * wrapping the registry, so converter is set before any caller can read it.
 */
package app.rollout;

import encoding.EncoderRegistry;
import serialization.ConfiguredEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RolloutParser
{
    public static final ConfiguredEncoder converter;
    static
    {
        EncoderRegistry registry = new EncoderRegistry();
        registry.register(RolloutParser.class, RolloutDefaults.INSTANCE);
        Class<RolloutAssignment> assignmentClass = RolloutAssignment.class;
        RolloutDefaults defaults = RolloutDefaults.INSTANCE;
        registry.register(assignmentClass, defaults);
        converter = new ConfiguredEncoder(3, registry);
    }

    public static RolloutAssignment parseAssignment(String s) throws JSONException
    {
        // Each get call below throws JSONException when its key is absent, so all five fields are
        // required.
        JSONObject json = new JSONObject(s);
        String rolloutId = json.getString("rolloutId");
        String parameterKey = json.getString("parameterKey");
        String parameterValue = json.getString("parameterValue");
        String variantId = json.getString("variantId");
        long templateVersion = json.getLong("templateVersion");
        // A 300-character value keeps its first 256 characters; values of 256 or fewer pass
        // unchanged.
        if (parameterValue.length() > 256)
        {
            parameterValue = parameterValue.substring(0, 256);
        }
        return new RolloutAssignment(rolloutId, parameterKey, parameterValue, variantId, templateVersion);
    }
}
