package com.obberex.diplomat.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obberex.diplomat.security.DiplomatLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MjpegFrameReader extends DataInputStream  
{  
    private static final int SMALL_LIMIT = 100;
    private static final int MAX_FRAME_SIZE = 80000+SMALL_LIMIT;
    // JPEG markers  
	private final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};  
    private final byte[] EOI_MARKER = {(byte) 0xFF, (byte) 0xD9};  
    private final String CONTENT_LENGTH_HEADER = "Content-Length";  
    private int frameLength = -1;  
    /** 
     * Constructor 
     * @param in InputStream 
     */  
    public MjpegFrameReader(InputStream in) {  
        super(new BufferedInputStream(in, MAX_FRAME_SIZE));  
    }  
          
    /** 
     * Find occurrence of marker in stream 
     * @param in DataInputStream 
     * @param marker Marker byte array 
     * @return Position right after the marker in stream; or -1 if not found 
     */  
    private int findMarker(DataInputStream in, byte[] marker) throws IOException {   
        int markerMatch = 0;   
        for (int i = 0; i < MAX_FRAME_SIZE; i++) {   
            if ((byte) in.readUnsignedByte() == marker[markerMatch]) {   
                ++markerMatch;  
                // matches markerLength means found   
                if (markerMatch == marker.length) {   
                    // return next byte's position  
                    return i+1;   
                }   
            } else {   
                // start over  
                markerMatch = 0;   
            }   
        }   
        // not found   
        return -1;   
    }   
         
    /** 
     * Finds the start marker of marker in stream 
     * @param in DataInputStream 
     * @param marker Marker byte array 
     * @return Start position in stream; or -1 if marker not found 
     */  
    private int findMarkerStart(DataInputStream in, byte[] marker) throws IOException {   
        int markerLen = findMarker(in, marker);   
        return ((markerLen < 0) ? -1 : markerLen-marker.length);   
    }   
         
    /** 
     * Find the frame length through the Content-Length header 
     * @param headerBytes Frame header byte array 
     * @return Frame length; 0 if the header cannot be read 
     */  
    private int parseContentLength(byte[] headerBytes) throws IOException { 
            ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);  
            Properties props = new Properties();    
            try {
            	props.load(headerIn); 
            } catch (IllegalArgumentException e) {
            	DiplomatLog.logDebug("Diplo/MIS/PCL", e.getStackTrace().toString());
            	return 0;
            }
            return Integer.parseInt(props.getProperty(CONTENT_LENGTH_HEADER)); 
    }   
                
    /** 
     * Reads and returns a motion JPEG frame if available 
     * @return Bitmap; null if not valid frame 
     */  
    public Bitmap readFrame() throws IOException {   
        // mark stream position  
        mark(MAX_FRAME_SIZE);   
                 
        // find JPEG header  
        int soiPos = findMarkerStart(this, SOI_MARKER); 
        if (soiPos < 0) {
            throw new IOException("JPEG start marker not found");
        }
         
        // frame starts at current pos  
        reset();   
        byte[] headerBytes = new byte[soiPos];   
        readFully(headerBytes);   
        // get frame length  
        try {   
            frameLength = parseContentLength(headerBytes);  
        } catch(NumberFormatException nfe) { 
         
            frameLength = -1;  
         
        }   
        if (frameLength < 0 || frameLength > MAX_FRAME_SIZE) {
            frameLength = findMarker(this, EOI_MARKER);
            if (frameLength < 0) {
                throw new IOException("JPEG end marker not found");
            }
        }
        // decode the frame   
        reset();  
        byte[] frameBytes = new byte[frameLength];   
        skipBytes(soiPos);   
        readFully(frameBytes);   
        return BitmapFactory.decodeStream(new ByteArrayInputStream(frameBytes));   
    }  
}
