// Stand-in for Luban 1.1 (not served): names the compressed file from the source path.
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
