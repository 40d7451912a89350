/*
 * Runs a batch of commands in one sh process and returns its exit code along with captured stdout
 * and stderr. exec writes each non-null command into the shell's stdin, then sends exit so the
 * shell ends after the last one. It then reads stdout to the end, then stderr, waits for the exit
 * code, and finally closes the streams and destroys the process. A single shared instance is
 * available through getInstance.
 */
package app.util.common;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {

    private static ShellExecutor INSTANCE = new ShellExecutor();

    public static ShellExecutor getInstance() {
        return INSTANCE;
    }

    private ShellExecutor() {
    }

    /**
     * 执行脚本
     */
    public ShellResult exec(String[] commands) {
        // Stays -1 when nothing runs, when an IOException occurs or when the wait is interrupted.
        int returnCode = -1;
        if (commands == null || commands.length < 1) {
            // A null or empty array gives code -1 with null messages. A failed run instead gives
            // empty strings.
            return new ShellResult(returnCode, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        InputStreamReader inputStreamReader = null;
        InputStreamReader errorInputStreamReader = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped. An array holding only nulls still starts sh and sends
                // only exit.
                if (command == null)
                    continue;
                LogUtils.debug("exec, command is " + command);// 写入命令
                // getBytes uses the platform default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // stdin stays open until finally, so without exit the shell would keep waiting and the
            // readLine loops would never reach end of stream.
            os.writeBytes("exit\n");// 退出shell
            os.flush();

            inputStreamReader = new InputStreamReader(process.getInputStream());
            errorInputStreamReader = new InputStreamReader(process.getErrorStream());
            successResult = new BufferedReader(inputStreamReader);
            errorResult = new BufferedReader(errorInputStreamReader);
            String s = "";
            while ((s = successResult.readLine()) != null) {
                // readLine drops line breaks, so each one is re-added. Output lines "a" and "b"
                // become "a\nb\n".
                successMsg.append(s + "\n");
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s + "\n");
            }
            try {
                // Waits only after the output is read, so the shell is not left blocked on a full
                // stdout pipe. If interrupted, returnCode stays -1.
                returnCode = process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike. closeAll ignores nulls left by an early
            // IOException.
            closeAll(os, inputStreamReader, successResult, errorInputStreamReader,
                    errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        return new ShellResult(returnCode, successMsg.toString(),
                errorMsg.toString());
    }

    /**
     * 关闭所有流
     */
    private void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A non-static inner class, so each instance belongs to an outer ShellExecutor. Here only exec
     * creates them.
     */
    public class ShellResult {
        private int returnCode;
        private String successMsg;
        private String errorMsg;

        public ShellResult(int code, String successMsg, String errorMsg) {
            returnCode = code;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getSuccessMsg() {
            return successMsg;
        }

        @Override
        public String toString() {
            return "ShellResult [returnCode=" + returnCode + ", successMsg="
                    + successMsg + ", errorMsg=" + errorMsg + "]";
        }

    }

}
