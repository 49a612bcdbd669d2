package com.calrozo.freshApps;

import java.util.HashMap;

/**
 * One entry of the fresh apps config; descriptionMap maps a language code to the description.
 */
public class FreshApp {
    public int id;
    public String imageNameLocal;
    public String imageUrl;
    public String link;
    public String name;
    public int orderBy;
    public HashMap<String, String> descriptionMap;
    public String price;
    public String androidAppId;
}
