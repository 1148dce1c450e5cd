/*
 * Keeps an in-memory list of recent destinations and mirrors it to a text file on external
 * storage. The constructor loads the file once. Each add, shuffle or remove edits the list, then
 * calls update, which rewrites the whole file from the list. A destination whose key is already
 * present replaces that entry and moves to the front, so keys are not duplicated.
 */
package com.obleno;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Recent destinations, newest first, saved in obleno/history.txt on external storage, one per
 * line. Entries are matched by the text before the first tab.
 */
public class History{
	/**
	 * Index 0 is the newest entry. The list can grow past 20 entries, but only the first 20 reach
	 * the file.
	 */
	ArrayList<String> history=new ArrayList<String>();
	History(){
		boolean done=false;
		while(!done){
			try{
					String path=Environment.getExternalStorageDirectory().getPath();
					InputStream instream = new FileInputStream(path+"/obleno/history.txt");

					if (instream != null) {
						InputStreamReader inputreader = new InputStreamReader(instream);
						BufferedReader buffreader = new BufferedReader(inputreader);
						String line;
						while (( line = buffreader.readLine()) != null) {
							String []dou=line.split("\n");
							// readLine already strips the line break, so dou[0] is the whole line.
							// Lines without a tab are dropped.
							if(dou[0].lastIndexOf('\t')!=-1)
								history.add(dou[0]);
						}
					}instream.close();done=true;}
			
			catch(IOException e){
					// create the history file; what it holds is what was read, so reading ends here
					update();done=true;
			}
		}
	}
	/**
	 * Creates the obleno directory if needed and overwrites the file; any IOException is
	 * swallowed.
	 */
	void update(){
		try {
			String root=Environment.getExternalStorageDirectory().getPath();
			File ParentDirectory = new File(root+"/obleno/");
			ParentDirectory.mkdir();
            OutputStream out=new FileOutputStream(root+"/obleno/history.txt");
            Writer write = new OutputStreamWriter(out);
            for(int i=0; i <history.size()&& i <20; i++){
            	write.write(history.get(i)+"\n");
            }
            write.close();
			} catch (IOException e) {
				} 
	}
	void add(String destination){
		String []temps=destination.split("\t");
		for(int i=0; i <history.size();i++){
			String []check=history.get(i).split("\t");
			// On a key match, shuffle removes the old entry and puts the new text at the front.
			if(check[0].equals(temps[0])){
				shuffle(destination);
				return;
			}
        }
		history.add(0, destination);
		update();
	}
	void shuffle(String destination){
		String []temps=destination.split("\t");
		for(int i=0; i <history.size();i++){
			String []check=history.get(i).split("\t");
			if(check[0].equals(temps[0])){
				history.remove(i);
				history.add(0, destination);
				update();
				return;
			}
        }
	}
	void remove(String destination){
		String []temps=destination.split("\t");
		for(int i=0; i <history.size();i++){
			String []check=history.get(i).split("\t");
			if(check[0].equals(temps[0])){
				history.remove(i);
				update();
				return;
			}
        }
	}
	String get(int i){
		return history.get(i);
	}
	int size(){
		return history.size();
	}
}
