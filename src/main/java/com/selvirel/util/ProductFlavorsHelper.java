/*
 * Sets the product ID inside a Gradle config by rewriting QkdVideo/config.gradle through a
 * temporary file. The QkdVideo root is found from the working directory, then each config line is
 * copied to the temp file, and lines carrying a product ID or product name marker get the new
 * value substituted. After copying, the original is renamed to config.gradle1, the temp file takes
 * the name config.gradle, and the backup is scheduled for deletion when the JVM exits. Progress is
 * printed to standard output.
 */
package com.selvirel.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ProductFlavorsHelper {



    /**
     *
     * 修改config.gradle 中不同版本的产品ID
     * @param args 第一个元素为产品ID
     */
    public static void replaceProductIdInConfig(String[] args) {
        String productId = "";
        String path = new File("").getAbsolutePath();
        String configPath;
        String tempPath;
        // Cuts at the last "QkdVideo", so "/w/QkdVideo/app" gives "/w/". Otherwise the working
        // directory itself is taken as the parent of QkdVideo.
        if (path.contains("QkdVideo")) {
            path = path.substring(0, path.lastIndexOf("QkdVideo"));
        } else {
            path = path + File.separator;
        }
        System.out.println("@@@@@@@@@--" + path);
        configPath = path + "QkdVideo" + File.separator + "config.gradle";
        tempPath = path + "QkdVideo" + File.separator + "temp";
        System.out.println("########--" + configPath);
        if (args.length >= 1) {
            productId = args[0];
        }
        // With no arguments or an empty first argument, the method returns before any file is
        // opened.
        if (productId == null || productId.equals("")) return;
        System.out.println("@@@@@@@@@--productId: productId." + "--" + productId);
        String nextLine;
        File configFile, tempFile;
        FileReader configFileReader = null;
        FileWriter tempFileWriter = null;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            configFile = new File(configPath);
            tempFile = new File(tempPath);
            configFileReader = new FileReader(configFile);
            reader = new BufferedReader(configFileReader);
            tempFileWriter = new FileWriter(tempFile);
            writer = new BufferedWriter(tempFileWriter);
            String newLine = System.getProperty("line.separator");
            while ((nextLine = reader.readLine()) != null) {

                // The old ID is the text between the marker and the last comma on the line. For
                // example, "productId: productId.abc," yields "abc". String.replace then swaps
                // every occurrence of that text on the line.
                if (nextLine.contains("productId: productId.")) {
                    System.out.println("$$$$$$$--old--" + nextLine + "--");
                    String productId1 = nextLine.substring(nextLine.indexOf("productId: productId.") + "productId: productId.".length(), nextLine.lastIndexOf(","));
                    System.out.println("$$$$$$$----" + nextLine + "--" + productId1);
                    nextLine = nextLine.replace(productId1, productId);
                    System.out.println("$$$$$$$--new--" + nextLine + "--");
                } else if (nextLine.contains("productName: '")) {
                    System.out.println("%%%%%%%%--old--" + nextLine + "--");
                    String productId1 = nextLine.substring(nextLine.indexOf("productName: '") + "productName: '".length(), nextLine.lastIndexOf("'"));
                    System.out.println("%%%%%%%%----" + nextLine + "--" + productId1);
                    nextLine = nextLine.replace(productId1, productId);
                    System.out.println("%%%%%%%%--old----new--" + nextLine + "--");
                }
                writer.write(nextLine);
                writer.write(newLine);
                writer.flush();
            }

            reader.close();
            writer.close();
            // The original must be moved out of the way before the temp file can take the name
            // config.gradle.
            if (configFile.exists()) {
                configFile.renameTo(new File(path + "QkdVideo" + File.separator + "config.gradle1"));
            }
            if (tempFile.exists()) {
                tempFile.renameTo(new File(path + "QkdVideo" + File.separator + "config.gradle"));
            }
            File tempConfig = new File(path + "QkdVideo" + File.separator + "config.gradle1");
            tempConfig.deleteOnExit();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The streams may already be closed here. Closing them again does nothing, and any
            // IOException from closing is ignored.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (configFileReader != null) {
                    configFileReader.close();
                }
                if (tempFileWriter != null) {
                    tempFileWriter.close();
                }
            } catch (IOException exception2) {
            }
        }
    }
}
