package com.lormero.dbutil.data.yaml;

import com.lormero.dbutil.io.ISeqReader;

import java.io.IOException;

public interface IYamlReader extends ISeqReader<SDYaml>{
	/**
	 * 读取下一个文档
	 * @param yamlDoc 用于容纳该文档
	 * @return 文档在文件中的偏移（文档流中的偏移，若不是文件则该偏移无意义）若返回-1,则没有文档可读。
	 * @throws IOException
	 */
	public long nextDoc(SDYaml yamlDoc)throws IOException;

	/**
	 * @return 返回YAML中定义的有效对象，若无，则为null
	 */
	public Object nextObj()throws IOException;
	/**
	 * @param clz 指定对象型
	 * @return 返回YAML中定义的有效对象，若无，则为null
	 */
	public Object nextObj(Class<?> clz)throws IOException;
	/**
	 * 关闭资源；
	 */
	public void close()throws IOException;
	/**
	 * @return 当前读取的位置偏移（读到了那个字节）
	 */
	public long getPosition();
}
