/*
 * String keys in lowercase snake_case plus two int values for the pop layer package; none of the
 * classes shown here read them.
 */
package com.velvonex.base.widget.poplayer;

/**
 * Constant
 */
public interface PopLayerConstant {

    /**
     * -1 is the same value as ViewGroup.LayoutParams.MATCH_PARENT.
     */
    int MATCH_PARENT = -1;
    int MIN_HEIGHT = 250;

    String CONTENT = "content";

    String CONDITION = "condition";
    String SCENE = "scene";
    String FREQUENCY = "frequency";
    String INTERVAL = "interval";
    String PRIORITY = "priority";
    String URL = "url";
    String POPUP_ID = "popup_id";
    String SIGNAL = "signal";
    String ELEMENT = "element";
    String ID = "id";
    String FORM = "form";
    String IS_CLOSE = "is_close";
    String TITLE = "title";
    String TYPE = "type";
    String JUMP_PATH = "jump_path";
    String IMAGE = "image";
    String LANDING_URL = "landing_url";
    String JUMP_TYPE = "jump_type";
}
