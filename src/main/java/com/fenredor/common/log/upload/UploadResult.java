/*
 * Plain holder for an upload result code and its description; toString prints both.
 */
package com.fenredor.common.log.upload;

/** 日志文件上传结果 */
public class UploadResult {
	/** 结果编码。 */
	public int code;
	/** 结果描述。 */
	public String description;

	@Override
	public String toString() {
		return "UploadResult [desc=" + description + ", code=" + code + "]";
	}
}
