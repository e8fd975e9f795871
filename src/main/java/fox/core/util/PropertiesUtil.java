package fox.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertiesUtil {
	/**
	 * The stream is closed here even if parsing fails; close errors are ignored.
	 */
	public static Map<String, String> load(File file, String charset) throws Exception {
		InputStream inputStream = new FileInputStream(file);
		try{
			return load(inputStream, charset);
		}finally{
			try{
				inputStream.close();
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Parses key=value lines in file order. Later duplicate keys overwrite earlier ones. Lines
	 * starting with '#' are skipped, and lines without '=' are dropped.
	 */
	public static Map<String, String> load(InputStream inputStream, String charset) throws Exception {
		Map<String, String> properties = new LinkedHashMap<String, String>();
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(inputStream, charset));
			String line;
			while((line = reader.readLine()) != null){
				line = line.trim();
				if(line.length() == 0){
					continue;
				}

				if(line.charAt(0) == '#'){
					continue;
				}
				// Splits at the last '=', so "a=b=c" gives the key "a=b" and the value "c".
				int index = line.lastIndexOf("=");
				if(index != -1){
					String key = line.substring(0, index).trim();
					String value = line.substring(index + 1).trim();
					properties.put(key, value);
				}
			}
		}finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(IOException e){
				}
			}
		}
		
		return properties;
	}
}
