package com.telvinex.OSMPPlayer;

/**
 * This defines audio dolby features
 */
public class VOOSMPAudioDolbyFeatures {
	/**
	 * This enum defines DolbyEndPoint 
	 * STEREO_SPEAKER(1), 
	 * STEREO_HEADPHONE(2);
	 */
	public enum VOOSMPDolbyEndPoint {
		STEREO_SPEAKER(1), 
		STEREO_HEADPHONE(2);
		
	    private int value;
	    
	    /**
	     * Cached copy of values(), so repeated lookups don't allocate a new array each time;
	     * nothing shown here reads it.
	     */
	    private static final VOOSMPDolbyEndPoint[] values = VOOSMPDolbyEndPoint.values();

	    VOOSMPDolbyEndPoint(int value) {
	    	this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }
	}
	/**
	 * This enum defines Dual decoding and mixing  dolby features
	 * SINGLE(0) 
	 * DUAL(1)
	 */
	public enum VOOSMPDolbyInputMode {
		SINGLE(0), 
		DUAL(1);

	    private int value;

	    VOOSMPDolbyInputMode(int value) {
	    	this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }
	}
	/**
	 * This enum defines dolby program
	 * PROGRAM_1(1)
	 * PROGRAM_2(2)
	 * PROGRAM_3(3)
	 * PROGRAM_DISABLE(0)
	 */
	public enum VOOSMPDolbyProgram {
		PROGRAM_1(1), 
		PROGRAM_2(2), 
		PROGRAM_3(3),
		PROGRAM_DISABLE(0);

	    /**
	     * Cached so that valueOf(int) doesn't copy the constants on every call.
	     */
	    private static final VOOSMPDolbyProgram values[] = values();
	
	    /**
	     * Overloads the built-in valueOf(String). Any code not in 0..3 maps to PROGRAM_DISABLE and
	     * never throws, so an unknown value silently disables program selection.
	     */
	    public static VOOSMPDolbyProgram valueOf(int value) {
	    	for(int i = 0; i < values.length; i++) {
	    		if(values[i].getValue() == value) {
	    			return values[i];
	    		}
	    	}
	    	return PROGRAM_DISABLE;
	    }
	
	    private int value;
	    VOOSMPDolbyProgram(int value) {
	    this.value = value;
	    }
	    
	    public int getValue() {
	        return value;
	    }
	}
    
    /**
     * Sets the desired endpoint. 
     */
    public VOOSMPDolbyEndPoint endPoint;  
    /**
     * This flag indicates whether to enable Post-processing. The default is enabled. 
     */
    public boolean postprocessing;
    /**
     * Level 0 means no enhancement. 
     */
    public int dialogueEnhancementLevel;
    /**
     * This flag indicates whether to enable Dual decoding and mixing. The default is disabled. 
     */
    public boolean dualDecodingAndMixing;
    /**
     * Balance between primary decoding and sub-stream decoding.
     */
    public int      mixingBalance;
    /**
     * Indicates whether to set the input mode to be dual(main and sub-stream).
     */
    public VOOSMPDolbyInputMode inputMode;
    /**
     * Indicates whether to set the program id of the stream to be play.
     */
    public VOOSMPDolbyProgram program;
 
    /**
     * Off unless set; the constructor sets it to false again as well.
     */
    public boolean enableJOC = false;
    
    /**
     * Creates a new instance of VOOSMPAudioDolbyFeatures with default values 
     */
    public VOOSMPAudioDolbyFeatures() {
    	endPoint = VOOSMPDolbyEndPoint.STEREO_HEADPHONE;
		postprocessing = true;
		dialogueEnhancementLevel = 0;
		dualDecodingAndMixing = false;
		mixingBalance = 0;
		inputMode = VOOSMPDolbyInputMode.SINGLE;
		program = VOOSMPDolbyProgram.PROGRAM_DISABLE;
		enableJOC = false;
	}
	
    public int getDialogueEnhancementLevel() {
		return dialogueEnhancementLevel;
	}
    
    public boolean getEnableJOC() {
		return enableJOC;
	}

    public VOOSMPDolbyEndPoint getEndPoint() {
		return endPoint;
	}
	
    public VOOSMPDolbyInputMode getInputMode() {
		return inputMode;
	}

    public int getMixingBalance() {
		return mixingBalance;
	}

    /**
     * returns the desired dolby program 
     * 
     * @return VOOSMPDolbyProgram
     */
    public VOOSMPDolbyProgram getProgram() {
		return program;
	}

    /**
     * Check if Dual decoding and mixing is enabled
     * 
     * @return boolean
     */
	public boolean isDualDecodingAndMixing() {
		return dualDecodingAndMixing;
	}
	
	/**
    * returns true if Post-processing is enabled
    * 
    * @return boolean
    */
   public boolean isPostprocesing() {
		return postprocessing;
	}
	
   /**
    * This sets the level of Dialogue enhancement
    * <p>
    * Level 0 means no enhancement 
    * 
    * @param dialogueEnhancementLevel
    */
   public void setDialogueEnhancementLevel(int dialogueEnhancementLevel) {
		this.dialogueEnhancementLevel = dialogueEnhancementLevel;
	}
	 
   /**
    * enables/disables Dual decoding and mixing 
    * 
    * @param dualDecodingAndMixing
    */
   public void setDualDecodingAndMixing(boolean dualDecodingAndMixing) {
		this.dualDecodingAndMixing = dualDecodingAndMixing;
	}

   /**
    * enables/disables JOC
    * 
    * @param enableJOC
    */
   public void setEnableJOC(boolean enableJOC) {
		this.enableJOC = enableJOC;
	}
   
   /**
     * Sets the desired endpoint. 
     * 
     * @see VOOSMPDolbyEndPoint
     */
    public void setEndPoint(VOOSMPDolbyEndPoint endPoint) {
		// A null endpoint is accepted and stored; the public fields can also be assigned directly,
		// skipping these setters.
		this.endPoint = endPoint;
	}
    
    /**
     * Set the input mode to be single or dual(main and sub-stream).
     * 
     * @param inputMode
     */
	public void setInputMode(VOOSMPAudioDolbyFeatures.VOOSMPDolbyInputMode inputMode) {
		this.inputMode = inputMode;
	}

	/**
	 * This sets the mixing balance between primary decoding and sub-stream decoding
	 * @param mixingBalance
	 */
	public void setMixingBalance(int mixingBalance) {
		this.mixingBalance = mixingBalance;
	}

	/**
	 * This flag indicates whether to enable Post-processing. The default is enabled. 
	 * 
	 * @param postprocessing
	 */
	public void setPostprocessing(boolean postprocessing) {
		this.postprocessing = postprocessing;
	}

	/**
     * Set the dolby program for the stream to be play.
     * 
     * @param program
     */
	public void setProgram(VOOSMPDolbyProgram program) {
		// A null program is stored as it is; the constructor alone sets PROGRAM_DISABLE.
		this.program = program;
	}

}
