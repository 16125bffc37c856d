/*
 * Declares a screen class that adds nothing to BaseUI.
 */
package wb.zhongfeng.v8;

public class UILocationSelect extends BaseUI {
}
