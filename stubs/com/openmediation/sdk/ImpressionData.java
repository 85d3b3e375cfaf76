// Stand-in for OpenMediation's impression-level revenue data (an ad service, not served here).
// What the ad server fills (network, instance, placement, ad type, revenue in USD) is given by the
// caller; the scene and the lifetime value are set when the ad is shown.
package com.openmediation.sdk;

public class ImpressionData {
    private final String adNetworkName;
    private final String instanceId;
    private final String instanceName;
    private final String placementId;
    private final String placementAdType;
    private final double revenue;
    private String sceneName = "";
    private double lifetimeValue;

    public ImpressionData(String adNetworkName, String instanceId, String instanceName,
                          String placementId, String placementAdType, double revenue) {
        this.adNetworkName = adNetworkName;
        this.instanceId = instanceId;
        this.instanceName = instanceName;
        this.placementId = placementId;
        this.placementAdType = placementAdType;
        this.revenue = revenue;
    }

    public ImpressionData shown(String sceneName, double lifetimeValue) {
        ImpressionData shown = new ImpressionData(adNetworkName, instanceId, instanceName,
                placementId, placementAdType, revenue);
        shown.sceneName = sceneName;
        shown.lifetimeValue = lifetimeValue;
        return shown;
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPlacementAdType() {
        return placementAdType;
    }

    public String getSceneName() {
        return sceneName;
    }

    public double getRevenue() {
        return revenue;
    }

    public double getLifetimeValue() {
        return lifetimeValue;
    }
}
