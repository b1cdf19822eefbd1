/*
 * Plain carrier; type is stored as given and read back through getType.
 */
package com.common.bean;

/**
 * Asks the article screen to show its share guide of the given type.
 */
public class GuideEntity {
    public String type;

    public GuideEntity(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
