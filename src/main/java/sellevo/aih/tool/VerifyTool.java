/*
 * True when message content is null, empty or only whitespace.
 */
package sellevo.aih.tool;

/**
 * 信息内容校验
 */
public class VerifyTool {
	/**
	 * 内容为空或只有空白时为true
	 */
	public static boolean checkMessageWhite(String content) {
		return content == null || content.trim().length() == 0;
	}
}
