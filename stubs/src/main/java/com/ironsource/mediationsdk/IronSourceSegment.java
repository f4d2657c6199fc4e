// Stand-in for the IronSource SDK's user segment: the values are kept for tests to read back.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class IronSourceSegment {

    public String segmentName;
    public int age;
    public String gender;
    public int level;
    public long userCreationDate;
    public double iapTotal;
    public boolean isPaying;
    public final Map<String, String> custom = new HashMap<>();

    public void setSegmentName(String name) {
        segmentName = name;
    }

    public void setAge(int value) {
        age = value;
    }

    public void setGender(String value) {
        gender = value;
    }

    public void setLevel(int value) {
        level = value;
    }

    public void setUserCreationDate(long value) {
        userCreationDate = value;
    }

    public void setIAPTotal(double value) {
        iapTotal = value;
    }

    public void setIsPaying(boolean value) {
        isPaying = value;
    }

    public void setCustom(String key, String value) {
        custom.put(key, value);
    }
}
