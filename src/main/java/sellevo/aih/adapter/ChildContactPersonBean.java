package sellevo.aih.adapter;

import java.io.Serializable;

/**
 * 联系人实体类
 */
@SuppressWarnings("serial")
public class ChildContactPersonBean implements Serializable {

}
