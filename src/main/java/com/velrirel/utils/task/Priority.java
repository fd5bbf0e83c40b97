package com.velrirel.utils.task;

/**
 * Declaration order is UI priorities, then DEFAULT, then background priorities.
 */
public enum Priority {
    UI_TOP,  //在UI线程的优先级最高
    UI_NORMAL,//在UI线程的优先级一般
    UI_LOW,  //在UI线程的优先级低
    DEFAULT,
    BG_TOP, //在后台线程的优先级最高
    BG_NORMAL, //在后台线程的优先级一般
    BG_LOW,

}
