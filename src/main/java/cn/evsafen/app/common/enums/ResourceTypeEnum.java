/*
 * Pairs each content category with a numeric id and resolves ids back to constants, defaulting to
 * QUESTION.
 */
package cn.evsafen.app.common.enums;

public enum ResourceTypeEnum {
    KNOWHOW(1),
    QUESTION(2),
    BLOG(3),
    ANSWER(4),
    EXPERT(5),
    SERVICE(6),
    YNS(7);

    private int value;

    ResourceTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so this changes the value for the whole process
     * and alters what getEnum matches afterwards.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public boolean compare(int i) {
        return this.value == i;
    }

    /**
     * Unknown ids fall back to QUESTION, for example 0 or 8 gives QUESTION.
     */
    public static ResourceTypeEnum getEnum(int id) {
        ResourceTypeEnum[] resourceTypes = ResourceTypeEnum.values();
        for (int i = 0; i < resourceTypes.length; i++) {
            if (resourceTypes[i].compare(id))
                return resourceTypes[i];
        }
        return QUESTION;
    }
}
