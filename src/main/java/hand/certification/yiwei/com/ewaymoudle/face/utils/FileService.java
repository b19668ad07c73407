package hand.certification.yiwei.com.ewaymoudle.face.utils;

import com.dorleren.baseandroiddevlibrary.BaseAppliciation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bytes to a file in the app's private files directory and remembers its absolute path in
 * filepath, which changes only when the write succeeds.
 */
public class FileService {

    /**
     * 最近一次保存的文件的绝对路径
     */
    public static String filepath;

    /**
     * 把数据存为应用 files 目录下的 fileName
     */
    public static void saveFileToSdcard(String fileName, byte[] data) {
        File file = new File(BaseAppliciation.getAppliciationContext().getFilesDir(), fileName);
        // An existing file of that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            filepath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
