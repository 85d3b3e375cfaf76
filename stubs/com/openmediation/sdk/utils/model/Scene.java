// Stand-in for OpenMediation's scene (an ad service, not served here).
package com.openmediation.sdk.utils.model;

public class Scene {
    private final String mName;

    public Scene(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "Scene{" + mName + "}";
    }
}
