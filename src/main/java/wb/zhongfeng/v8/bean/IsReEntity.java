package wb.zhongfeng.v8.bean;

import java.io.Serializable;

/**
 * The entity of an IsReBean answer. No caller reads it, so it holds nothing; the server sends
 * entity as null or an object.
 */
public class IsReEntity implements Serializable {
}
