package moe.telnefen.bulumanga.ui;

/**
 * 保存阅读模式的类
 */
class ReaderModes {


    /**
     * Not final, so assignments elsewhere would change the mode codes.
     */
    static int pageMode = 1;  //翻页阅读
    static int scrollMode = 2;  //长页阅读
}
