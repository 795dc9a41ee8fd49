/*
 * Brightens and adds contrast to low-light video frames on the GPU, using three compute passes and
 * a fragment pass. The first pass builds a clipped per-tile luma curve. The second remaps each
 * pixel's luma by blending the nearby tile curves, the third optionally smooths 8-pixel block
 * edges, and the fragment pass boosts saturation. setFrameSize must come before setup, because
 * setupES3filter bakes the frame size into the compute sources. Each frame, preDraw runs the
 * passes in order, handing data along through texture units 0, 3, 4 and 5, and getTexture returns
 * the last output. One level, set by setEnhancementLevel, scales all three adjustments.
 */
package com.telvinex.OSMPRender.filter;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

import com.telvinex.OSMPRender.EglUtil;

import java.nio.IntBuffer;

/**
 * This filter will adaptively enhance the contrast and color of low light videos
 */
@SuppressLint("NewApi")
public class GlAdaptiveNightvisionES3Filter extends GlFilter{

    /* Compute shader sources, assigned in the static block below */
    private static String HISTOGRAM_SHADER;
    /**
     * GLSL ES 3.1 compute source that remaps each pixel's luma through the tile curves. Its two
     * frame-size uniforms are replaced with constants before compiling.
     */
    private static String ENHANCE_SHADER;
    /**
     * Compute source for the optional block-edge smoothing of the enhanced image, with the same
     * frame-size substitution.
     */
    private static String DEBLOCK_SHADER;

    /* Shader handles */
    private int histogramHandle;
    /**
     * Each pass keeps a program id (the Handle field) and the id of its single compute shader.
     * Both are 0 when absent or after a failed compile, which every delete checks and setupSuccess
     * reads.
     */
    private int histogramShader;
    private int enhanceHandle;
    private int enhanceShader;
    /**
     * The deblock pair stays 0 unless setupES3filter ran while enableDeblock was true.
     */
    private int deblockHandle;
    private int deblockShader;

    // Parameters
    private int m_nTextureHistogram;
    /**
     * Output image of the enhance pass. Its storage is fixed by the first runEnhanceShader at the
     * frame size current then, so a new size needs the fresh texture name that
     * compileEnhanceShader makes.
     */
    private int m_nTextureEnhanced;
    /**
     * Output image of the deblock pass, sized the same way by the first runDeblockShader.
     */
    private int m_nTextureDeblocked;
    /**
     * One level drives three things: the contrast blend in the enhance pass, the deblock strength,
     * and the saturation boost in the fragment pass.
     */
    private float saturation = 0.5f;
    /**
     * Frame size in pixels, stored as floats with default 1. Only the int truncation is used, both
     * in the baked shader constants and in glTexStorage2D.
     */
    private float width = 1;
    private float height = 1;
    /**
     * Step between sampled texels in the histogram pass, baked in as constants. A value of 1
     * samples every texel, and no method shown changes it.
     */
    private float sampleRatioX = 1;
    private float sampleRatioY = 1;
    /**
     * Decides whether the deblock program is compiled, whether it runs each frame, and which
     * texture getTexture returns.
     */
    private boolean enableDeblock = false;
    /**
     * When set, the enhance pass leaves the left half of the frame unchanged and the fragment pass
     * saturates only the right half, for side-by-side comparison.
     */
    private boolean demoMode = false;
    /**
     * Input texture id saved by preDraw so that runHistogramShader can bind it to unit 0.
     */
    private int texName;

    /* GL es logging */
    private static final String TAG;

    /**
     * Creates no GL objects itself. Programs and textures are made later by setup, which needs a
     * current GL context.
     */
    public GlAdaptiveNightvisionES3Filter() {
        // Hands the pass-through vertex shader and the saturation fragment shader to GlFilter.
        // onDraw then fills that fragment shader's uniforms by name.
        super(VERTEX_SHADER, FRAGMENT_SHADER);

        // A value of 0 marks a texture as not yet generated, so the first compile skips
        // glDeleteTextures.
        m_nTextureHistogram = 0;
        m_nTextureEnhanced = 0;
        m_nTextureDeblocked = 0;
    }


    /**
     * Note that the histogram texture will be bound to GL_TEXTURE3
     * and to image unit 3
     * @throws RuntimeException
     * The compute shader depends on the frame size, which is compiled into it
     */
    private void compileHistogramShader() throws RuntimeException
    {
        // Setup buffer
        int[] texNames = new int[1];
        // Gives the histogram pass a fresh 2048 x 8 texture and a program compiled for the current
        // frame size. The old texture is deleted rather than reused because glTexStorage2D makes
        // storage immutable, so a new name is needed to specify storage again.
        if (m_nTextureHistogram != 0) GLES31.glDeleteTextures(1, new int[]{m_nTextureHistogram}, 0);
        GLES31.glGenTextures(1, IntBuffer.wrap(texNames));
        m_nTextureHistogram = texNames[0];
        // This texture stays bound on unit 3 after the method returns. The enhance pass samples
        // the curves from unit 3 every frame without rebinding it.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE3);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureHistogram);
        // Width 2048 is 256 bins times 8 tile columns, and height 8 gives one row per tile row.
        // Bin i of tile (tx, ty) sits at texel (i*8 + tx, ty), with the curve value in the red
        // channel at 8-bit precision.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, 2048, 8);
        // Bound once here to image unit 3, matching binding = 3 in HISTOGRAM_SHADER.
        // runHistogramShader does not rebind it, so this binding must stay in place between
        // frames.
        GLES31.glBindImageTexture(3, m_nTextureHistogram, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        EglUtil.checkEglError("create histogram shader 1");

        // Delete original program
        if (histogramHandle != 0) GLES31.glDeleteProgram(histogramHandle);
        if (histogramShader != 0) GLES31.glDeleteShader(histogramShader);

        // Create program
        histogramHandle = GLES31.glCreateProgram();
        histogramShader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        EglUtil.checkEglError("create histogram shader 2");
        // Each replaceFirst turns a uniform declaration into a constant holding the truncated
        // size. For example, width 1920.0 gives "const int iTexelWidth = 1920;". The sizes are
        // therefore fixed until the next compile. The patterns are regular expressions but contain
        // no metacharacters, so they match literally.
        if( !compileComputeShader(HISTOGRAM_SHADER
                       .replaceFirst("uniform int iTexelWidth;","const int iTexelWidth = "+(int)width+";")
                       .replaceFirst("uniform int iTexelHeight;","const int iTexelHeight = "+(int)height+";")
                       .replaceFirst("uniform int iSampleRatioX;", "const int iSampleRatioX = "+(int)sampleRatioX+";")
                       .replaceFirst("uniform int iSampleRatioY;", "const int iSampleRatioY = "+(int)sampleRatioY+";")
                    , 2, histogramShader, histogramHandle, "histogram shader")) {
            // On a compile or link failure both ids are deleted and zeroed. setupSuccess then
            // reports false, and release does not delete them a second time.
            if (histogramHandle != 0) GLES31.glDeleteProgram(histogramHandle);
            if (histogramShader != 0) GLES31.glDeleteShader(histogramShader);
            histogramHandle = 0;
            histogramShader = 0;
        }
        // Logs 0 when compiling or linking failed.
        Log.i("HISTOGRAM", "program = "+ histogramHandle);
        EglUtil.checkEglError("create histogram shader 3");

    }

    /**
     * Note that the texture will be bound to GL_TEXTURE4
     * @throws RuntimeException
     **/
    private void compileEnhanceShader() throws RuntimeException
    {
        // Setup buffer
        int[] texNames = new int[1];
        // Follows the same fresh-name rule as the histogram texture. Storage for this one is
        // allocated later, in runEnhanceShader.
        if (m_nTextureEnhanced != 0) GLES31.glDeleteTextures(1, new int[]{m_nTextureEnhanced}, 0);
        GLES31.glGenTextures(1, IntBuffer.wrap(texNames));
        m_nTextureEnhanced = texNames[0];
        // Unit 4 is also the unit from which runDeblockShader samples the enhanced image.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE4);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureEnhanced);
        EglUtil.checkEglError("create enhance shader 1");

        // Delete original program
        if (enhanceHandle != 0) GLES31.glDeleteProgram(enhanceHandle);
        if (enhanceShader != 0) GLES31.glDeleteShader(enhanceShader);

        // Create program
        enhanceHandle = GLES31.glCreateProgram();
        enhanceShader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        EglUtil.checkEglError("create enhance shader 2");
        // Only the two frame-size uniforms are replaced. The remaining uniforms have explicit
        // layout locations 1 to 5, which runEnhanceShader writes directly by number.
        if( !compileComputeShader(ENHANCE_SHADER
                       .replaceFirst("uniform int iTexelWidth;","const int iTexelWidth = "+(int)width+";")
                       .replaceFirst("uniform int iTexelHeight;","const int iTexelHeight = "+(int)height+";")
                    , 2, enhanceShader, enhanceHandle, "enhance shader")) {
            // On failure the ids are zeroed, as in the histogram compile, so setupSuccess reports
            // false.
            if (enhanceHandle != 0) GLES31.glDeleteProgram(enhanceHandle);
            if (enhanceShader != 0) GLES31.glDeleteShader(enhanceShader);
            enhanceHandle = 0;
            enhanceShader = 0;
        }
        EglUtil.checkEglError("create enhance shader 3");
    }

    /**
     * Note that the texture will be bound to GL_TEXTURE5
     * @throws RuntimeException
     **/
    private void compileDeblockShader() throws RuntimeException
    {
        // Setup buffer
        int[] texNames = new int[1];
        // Gets a fresh texture name for the deblock output, since its immutable storage cannot be
        // resized.
        if (m_nTextureDeblocked != 0) GLES31.glDeleteTextures(1, new int[]{m_nTextureDeblocked}, 0);
        GLES31.glGenTextures(1, IntBuffer.wrap(texNames));
        m_nTextureDeblocked = texNames[0];
        // The output goes on unit 5, so unit 4 keeps the enhanced texture that this pass reads.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE5);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureDeblocked);
        EglUtil.checkEglError("create deblock shader 1");

        // Delete original program
        if (deblockHandle != 0) GLES31.glDeleteProgram(deblockHandle);
        if (deblockShader != 0) GLES31.glDeleteShader(deblockShader);

        // Create program
        deblockHandle = GLES31.glCreateProgram();
        deblockShader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        EglUtil.checkEglError("create deblock shader 2");
        // The deblock uniforms have no layout locations, so runDeblockShader looks them up by
        // name.
        if( !compileComputeShader(DEBLOCK_SHADER
                    .replaceFirst("uniform int iTexelWidth;","const int iTexelWidth = "+(int)width+";")
                    .replaceFirst("uniform int iTexelHeight;","const int iTexelHeight = "+(int)height+";")
                , 2, deblockShader, deblockHandle, "deblock shader")) {
            // On failure the ids are zeroed, so setupSuccess reports false while deblock is
            // enabled.
            if (deblockHandle != 0) GLES31.glDeleteProgram(deblockHandle);
            if (deblockShader != 0) GLES31.glDeleteShader(deblockShader);
            deblockHandle = 0;
            deblockShader = 0;
        }
        EglUtil.checkEglError("create deblock shader 3");
    }



    /**
     * A general texture binding function
     * @param shader_program
     * @param texName
     * @param texID
     */
    public void active_bind_set(int shader_program, String texName, int texID) {

        // Binds one of this filter's textures to the given unit, sets linear filtering and edge
        // clamping on it, and points the named sampler uniform at that unit. Only GL_TEXTURE3
        // (histogram) and GL_TEXTURE4 (enhanced) are handled.
        GLES31.glActiveTexture(texID);
        // Turns the unit enum into its index; for example, GL_TEXTURE3 - GL_TEXTURE0 = 3. This
        // works because the GL_TEXTUREi enums are consecutive.
        int texKey = texID - GLES31.GL_TEXTURE0;
        int textureID;
        switch (texKey){
            case 3:
                textureID = m_nTextureHistogram;
                break;
            case 4:
                textureID = m_nTextureEnhanced;
                break;
            // Any other unit is logged and nothing is bound, but the unit activated above stays
            // active.
            default:
                Log.e(TAG, "glError unexpected texid");
                return;
        }
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, textureID);

        // Linear filtering, clamped to edge
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);

        // The location is looked up in shader_program, but glUniform1i below writes to whichever
        // program is in use. The caller must therefore have called glUseProgram(shader_program)
        // first.
        int location = GLES31.glGetUniformLocation(shader_program, texName);
        // A missing name is logged but not fatal. GL ignores glUniform1i at location -1.
        if(location == -1){
            Log.e(TAG, "location == -1 for " + texName);
        }
        // Sampler uniforms take the unit index, not the enum; for example, 3 for GL_TEXTURE3.
        GLES31.glUniform1i(location, texKey);
    }

    /**
     * Compile the compute shader
     * @param shader : shader index,
     * @param program : program index,
     * @return : Whether succeeded to compile and attach the shader to the program
     */
    public boolean compileComputeShader( String Source
            , int WorkGroupSpecifier
            , int shader
            , int program
            , String tag )
    {
        // Compiles Source into the given shader, attaches it to the program and links. On a
        // compile or link failure it logs the tag and returns false, leaving both objects for the
        // caller to delete.
        GLES31.glShaderSource(shader, Source);
        GLES31.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, IntBuffer.wrap(compiled));
        // Returns before attaching, so a shader that failed to compile is never linked.
        if (compiled[0] == 0) {
            Log.e("compileComputeShader", tag);

            return false;
        }
        EglUtil.checkEglError("create compute shader 1");

        // In this class each program receives exactly this one compute shader before linking.
        GLES31.glAttachShader(program, shader);
        GLES31.glLinkProgram(program);
        // Reuses the one-element array to read the link status.
        GLES31.glGetProgramiv(program, GLES31.GL_LINK_STATUS, IntBuffer.wrap(compiled));
        if (compiled[0] == 0) {
            Log.e("compileComputeShader", tag);
            return false;
        }
        EglUtil.checkEglError("create compute shader 2");
        return true;
    }

    /**
     * Sets the uniforms of the saturation fragment shader
     */
    @Override
    public void onDraw() {
        // Fills the uniforms of FRAGMENT_SHADER. With fStride at 1, coor_calib.x equals the
        // texture x, so in demo mode only x > 0.5 is saturated. This mirrors the enhance pass,
        // which leaves the left half unchanged.
        GLES20.glUniform1f(getHandle("saturation"), saturation);
        GLES20.glUniform1f(getHandle("fStride"), 1);
        // enhance is always true here. The shader also requires saturation > 0, so a level of 0 is
        // what switches the boost off.
        GLES20.glUniform1i(getHandle("enhance"), 1);
        GLES20.glUniform1i(getHandle("demoMode"), demoMode ? 1 : 0);
    }

    @Override
    public void preDraw(int texture_input){

        // Stored for runHistogramShader, which binds it to unit 0; the enhance pass then reads the
        // same unit. The order of the three calls below matters. Enhance samples the curves on
        // unit 3 and the input on unit 0, and deblock samples the enhance output on unit 4. Each
        // pass begins with a memory barrier so it sees the previous pass's image writes.
        texName = texture_input;
        // Run histogram, which includes texture binding;
        runHistogramShader();
        // Run enhance; input = histogram, output = m_nTextureEnhanced
        runEnhanceShader();
        // Run deblock; input = enhanced; output = deblocked;
        if (enableDeblock) runDeblockShader();

    }

    @Override
    public void release(){
        // Deletes every program, shader and texture this class made and zeroes each id. A later
        // setup then starts from scratch, and a second release deletes nothing twice. GlFilter's
        // own objects are freed last by super.release().
        if (enhanceHandle != 0) GLES31.glDeleteProgram(enhanceHandle);
        if (enhanceShader != 0) GLES31.glDeleteShader(enhanceShader);
        enhanceHandle = 0;
        enhanceShader = 0;
        if (histogramHandle != 0) GLES31.glDeleteProgram(histogramHandle);
        if (histogramShader != 0) GLES31.glDeleteShader(histogramShader);
        histogramHandle = 0; histogramShader = 0;
        if (deblockHandle != 0) GLES31.glDeleteProgram(deblockHandle);
        if (deblockShader != 0) GLES31.glDeleteShader(deblockShader);
        deblockHandle = 0;
        deblockShader = 0;
        if (m_nTextureHistogram != 0) GLES31.glDeleteTextures(1, new int[]{m_nTextureHistogram}, 0);
        if (m_nTextureEnhanced != 0) GLES31.glDeleteTextures(1, new int[]{m_nTextureEnhanced}, 0);
        if (m_nTextureDeblocked != 0) GLES31.glDeleteTextures(1, new int[]{m_nTextureDeblocked}, 0);
        m_nTextureHistogram = 0;
        m_nTextureEnhanced = 0;
        m_nTextureDeblocked = 0;
        super.release();
    }

    /**
     * Deblocks the enhanced texture (sampler unit 4) into m_nTextureDeblocked
     * (GL_TEXTURE5, image unit 5), using saturation as the deblock level
     */
    public void runDeblockShader() {
        // Uses whichever deblock program setupES3filter compiled. If enableDeblock was turned on
        // after setup, deblockHandle is 0 and setupSuccess reports false.
        EglUtil.checkEglError("run deblock shader 0");
        // Makes the enhance pass's image writes visible before this pass starts.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT); // 0x00000020

        // 1. Set uniforms; input sampler is unit 4, output image is unit 5
        GLES31.glUseProgram(deblockHandle);
        // The level doubles as the deblock strength. The shader uses clamp(2 * level, 0, 1) as the
        // blend weight, so 0.25 blends half-way between original and smoothed pixels, and 0.5 or
        // more uses the smoothed pixels fully.
        GLES31.glUniform1f(GLES31.glGetUniformLocation(deblockHandle, "fDeblockLevel"), saturation);
        // Unit 4 still holds m_nTextureEnhanced from runEnhanceShader, so this sampler reads the
        // enhance output.
        GLES31.glUniform1i(GLES31.glGetUniformLocation(deblockHandle, "SamplerRGB"), 4);
        EglUtil.checkEglError("run deblock shader 1");
        // The output is bound on unit 5 so that binding it leaves unit 4 untouched.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE5);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureDeblocked);
        EglUtil.checkEglError("run deblock shader 2");
        // The first call fixes the storage at width x height. On later frames the texture is
        // already immutable, so the call raises GL_INVALID_OPERATION and changes nothing.
        // EglUtil.ignoreGlError comes next, before the check.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, (int)width, (int)height);
        EglUtil.ignoreGlError();
        EglUtil.checkEglError("run deblock shader 3");
        // Image unit 5 matches binding = 5 in DEBLOCK_SHADER.
        GLES31.glBindImageTexture(5, m_nTextureDeblocked, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        EglUtil.checkEglError("run deblock shader 4");

        // 2. Deblock all pixels
        GLES31.glDispatchCompute(16, 16, 1);
        EglUtil.checkEglError("run deblock shader 5");

        // 3. Wait for all writes
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        EglUtil.checkEglError("run deblock shader 6");
    }

    /**
     * run enhance step on the buffer where histogram values are stored
     */
    public void runEnhanceShader() {
        EglUtil.checkEglError("run enhance shader 0");
        // Synchronises the histogram image writes with the texture fetches that read the curves
        // through SamplerH.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);

        // 1. Bind tex buffer
        GLES31.glUseProgram(enhanceHandle);
        // These write ENHANCE_SHADER's explicit locations in the program just put in use. Location
        // 1 (fContrast) gets the level, 2 (enhance) is on, and 3 is demoMode. Location 4
        // (sTexture) reads unit 0, where runHistogramShader bound the input. Location 5 (SamplerH)
        // reads unit 3, where the histogram texture stays bound.
        GLES31.glUniform1f(1, saturation);
        GLES31.glUniform1i(2, 1);
        GLES31.glUniform1i(3, demoMode ? 1:0);
        GLES31.glUniform1i(4, 0);
        GLES31.glUniform1i(5, 3);
        EglUtil.checkEglError("run enhance shader 1");
        // Binding the output on unit 4 also prepares the deblock pass, which samples unit 4.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE4);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureEnhanced);
        EglUtil.checkEglError("run enhance shader 2");
        // The first call fixes the storage at width x height. Later frames hit the immutable
        // texture, raise GL_INVALID_OPERATION and leave it as is, and EglUtil.ignoreGlError
        // follows. A new frame size therefore needs compileEnhanceShader to run again.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, (int)width, (int)height);
        EglUtil.ignoreGlError();
        EglUtil.checkEglError("run enhance shader 3");
        // Image unit 4 matches binding = 4 in ENHANCE_SHADER. Image units and texture units are
        // separate, so this does not conflict with the sampler on unit 4.
        GLES31.glBindImageTexture(4, m_nTextureEnhanced, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        EglUtil.checkEglError("run enhance shader 4");

        // 2. travel across all pixels to look up new Y; save to enhancedTexBuffer
        GLES31.glDispatchCompute(16, 16, 1);
        EglUtil.checkEglError("run enhance shader 5");

        // 3. Wait for the writes
        GLES31.glMemoryBarrier(GLES31.GL_FRAMEBUFFER_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_VERTEX_ATTRIB_ARRAY_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
        EglUtil.checkEglError("run enhance shader 6");
    }

    /**
     * This is a parallelized version of the histogram, it writes to image unit 3
     */
    private void runHistogramShader(){
        // 0x00000020 (same as GL_SHADER_IMAGE_ACCESS_BARRIER_BIT)
        EglUtil.checkEglError("run histogram shader 0");
        // Makes earlier image writes visible before the curves are written again. As an example of
        // the shader's numbers, a full 240 x 135 tile counts 32400 texels * 10 = 324000, so each
        // bin is capped at 2*324000/256 = 2531. A tile of average brightness 0.35 gets a curve
        // half equalized and half identity, and one at 0.5 or above keeps the identity.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);

        GLES31.glUseProgram(histogramHandle);
        // The input frame goes on unit 0. runEnhanceShader relies on this binding for its own
        // sTexture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        // Location 1 is sTexture in HISTOGRAM_SHADER, and 0 selects unit 0. The call acts on
        // histogramHandle because that program is in use.
        GLES20.glUniform1i(1, 0);
        EglUtil.checkEglError("run histogram shader 1");
        EglUtil.checkEglError("run histogram shader 2");
        // Dispatches 8 x 8 groups, one per image tile. The count must stay 8: the shader stores
        // bin i of group (tx, ty) at x = i*8 + tx, and the enhance shader reads tiles 0 to 7. With
        // 4 x 4 invocations per group and width 1920, each invocation takes a 60-column strip and
        // each group a 240-column tile.
        GLES31.glDispatchCompute(8, 8, 1);
        // Makes the curve writes visible to the enhance pass, which follows immediately.
        GLES31.glMemoryBarrier(GLES31.GL_FRAMEBUFFER_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_VERTEX_ATTRIB_ARRAY_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
        EglUtil.checkEglError("run histogram shader 3");
    }

    @Override
    public void setFrameSize(int width, int height) {
        new StringBuilder().append("setFrameSize width = ")
                .append(width)
                .append("  height = ")
                .append(height);
        // The size is only stored here. It reaches the GPU when setupES3filter next compiles the
        // programs and when the enhance and deblock textures first get storage, so call this
        // before setup.
        this.width = width;
        this.height = height;
    }



    @Override
    public void setup() {
        // GlFilter's setup runs first, then the compute programs and textures are made. Both need
        // a current context with OpenGL ES 3.1, since the sources use #version 310 es.
        super.setup();

        setupES3filter();
    }

    /***
     * Compiles the compute shaders; failures are logged
     */
    synchronized public void setupES3filter(){
        // The histogram and enhance programs are always compiled, and deblock only if it is
        // enabled at this moment. A RuntimeException from any step is logged and not rethrown, and
        // the remaining steps are skipped; setupSuccess reports the outcome. synchronized
        // serialises calls on this object, but the GL calls still need the thread that holds the
        // context.
        try
        {
            compileHistogramShader();
            compileEnhanceShader();
            if (enableDeblock) compileDeblockShader();

        } catch (RuntimeException e)
        {
            Log.e(TAG, "setupES3filter failed.");
        }

    }


    /**
     * Passes the position through unchanged and hands the xy of the texture coordinate to the
     * fragment shader.
     */
    private static final String VERTEX_SHADER = "" +
            "    attribute vec4 aPosition;\n" +
            "    attribute mediump vec4 aTextureCoord;\n" +
            "    varying mediump vec2 vTextureCoord;\n" +
            "    void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "    }";
    /**
     * Samples the input pixel. When enhance is set, saturation > 0 and the pixel is not in the
     * demo's left half, it converts RGB to HSL and raises s by saturation * 1.2 * r * (1 - s) * s
     * before converting back. The factor r = 0.6 + 0.4*4h(1 - h) is 0.6 at hue 0 (red) and 1.0 at
     * hue 0.5, so reds get less boost. For example, s = 0.5, h = 0 and level 0.5 give 0.5 +
     * 0.5*0.18 = 0.59. The boost is zero at s = 0 and s = 1.
     */
    private static final String FRAGMENT_SHADER = "" +
            "    precision mediump float;\n" +
            "    uniform mediump sampler2D sTexture;\n" +
            "    varying mediump vec2 vTextureCoord;\n" +
            "    uniform bool enhance;\n" +
            "    uniform bool demoMode;\n" +
            "    uniform float saturation;\n" +
            "    uniform float fStride;\n" +
            "    /* rgb2hsl, hue2rgb, hsl2rgb are functions for saturation enhancement */\n" +
            "    /* RGB <-> HSL */\n" +
            "    vec3 rgb2hsl(vec3 color) {\n" +
            "        vec3 hsl;\n" +
            "        float fmin = min(min(color.r, color.g), color.b);\n" +
            "        float fmax = max(max(color.r, color.g), color.b);\n" +
            "        float delta = fmax - fmin;\n" +
            "        float hdelta = delta / 2.0;\n" +
            "       \n" +
            "        hsl.z = (fmax + fmin) / 2.0;\n" +
            "       \n" +
            "        if (delta == 0.0)\n" +
            "        {\n" +
            "            hsl.x = 0.0;\n" +
            "             hsl.y = 0.0;\n" +
            "        } else {\n" +
            "            if (hsl.z < 0.5)\n" +
            "                hsl.y = delta / (fmax + fmin);\n" +
            "            else\n" +
            "                hsl.y = delta / (2.0 - fmax - fmin);\n" +
            "            float deltaR = (fmax - color.r) / delta;\n" +
            "            float deltaG = (fmax - color.g) / delta;\n" +
            "            float deltaB = (fmax - color.b) / delta;\n" +
            "           \n" +
            "            if (color.r == fmax)\n" +
            "                hsl.x = deltaB - deltaG;\n" +
            "            else if (color.g == fmax)\n" +
            "                hsl.x = 2.0 + deltaR - deltaB;\n" +
            "            else\n" +
            "                hsl.x = 4.0 + deltaG - deltaR;\n" +
            "            hsl.x = hsl.x / 6.0;\n" +
            "           \n" +
            "            if (hsl.x < 0.0)\n" +
            "                hsl.x += 1.0;\n" +
            "            else if (hsl.x > 1.0)\n" +
            "                hsl.x -= 1.0;\n" +
            "        }\n" +
            "        return hsl;\n" +
            "     }\n" +
            "    \n" +
            "    float hue2rgb(float f1, float f2, float hue) {\n" +
            "        if (hue < 0.0) hue += 1.0;\n" +
            "        else if (hue > 1.0) hue -= 1.0;\n" +
            "        float res;\n" +
            "        if ((6.0 * hue) < 1.0) res = f1 + (f2 - f1) * 6.0 * hue;\n" +
            "        else if ((2.0 * hue) < 1.0) res = f2;\n" +
            "        else if ((3.0 * hue) < 2.0) res = f1 + (f2 - f1) * ((2.0 / 3.0) - hue) * 6.0;\n" +
            "        else res = f1;\n" +
            "        return res;\n" +
            "    }\n" +
            "    vec3 hsl2rgb(vec3 hsl) {\n" +
            "        vec3 rgb;\n" +
            "        if (hsl.y == 0.0) { rgb = vec3(hsl.z);\n" +
            "        } else {\n" +
            "            float f2;\n" +
            "            if (hsl.z < 0.5) f2 = hsl.z * (1.0 + hsl.y);\n" +
            "            else f2 = hsl.z + hsl.y - hsl.y * hsl.z;\n" +
            "            float f1 = 2.0 * hsl.z - f2;\n" +
            "            rgb.r = hue2rgb(f1, f2, hsl.x + (1.0/3.0));\n" +
            "            rgb.g = hue2rgb(f1, f2, hsl.x);\n" +
            "            rgb.b = hue2rgb(f1, f2, hsl.x - (1.0/3.0));\n" +
            "        }\n" +
            "        return rgb;\n" +
            "    }\n" +
            "    /* Main */\n" +
            "    void main()\n" +
            "    {\n" +
            "    vec2 coor_calib;\n" +
            "    mediump vec3 rgb;\n" +
            "   \n" +
            "    coor_calib = vec2(vTextureCoord.x / fStride, vTextureCoord.y);\n" +
            "    rgb.x = texture2D(sTexture, vTextureCoord).r;\n" +
            "    rgb.y = texture2D(sTexture, vTextureCoord).g;\n" +
            "    rgb.z = texture2D(sTexture, vTextureCoord).b;\n" +
            "    \n" +
            "    // Enhance saturation\n" +
            "    if (enhance && saturation > 0. && (!demoMode || coor_calib.x > 0.5)) {\n" +
            "        vec3 hsl = rgb2hsl(rgb);\n" +
            "        float s = hsl.y;\n" +
            "        // Reduced enhancement for red\n" +
            "        float h = hsl.x;\n" +
            "        float r_factor = 0.6 + 0.4 * (h * (1. - h) * 4.);\n" +
            "        // Quadratic curve\n" +
            "        float satur_diff = 1.2 * r_factor * (1. - s) * s;\n" +
            "        s = s + saturation * satur_diff;\n" +
            "        hsl.y = s;\n" +
            "        rgb = hsl2rgb(hsl);\n" +
            "    }\n" +
            "    gl_FragColor = vec4(rgb, 1);\n" +
            "    }";

static {
    // The log tag and the three compute sources are assigned when the class is initialised, before
    // any instance exists.
    TAG = "GlAdaptiveNightvisionES3Filter";
    // In each work group, invocation 0 zeroes a shared 256-bin histogram. After the barrier, all
    // 16 invocations add 10 per sampled texel to the bin of its luma, 0.299 R + 0.587 G + 0.114 B
    // scaled to 0..255. Invocation 0 then clips bins at 2 * total / 256 and spreads the excess
    // evenly. It then builds a CDF and maps each bin to v = cdf[i] / cdf[255], lifted by 0.5v(1 -
    // v). Finally it blends toward i/256 by clamp((avgBright - 0.2)/0.3, 0, 1) and stores the
    // result at (i*8 + group x, group y).
    HISTOGRAM_SHADER = "#version 310 es\n" +
            "        ivec2 coor; // Coor of sampling per invocation\n" +
            "        uniform int iTexelWidth;\n" +
            "        uniform int iTexelHeight;\n" +
            "        uniform int iSampleRatioX;\n" +
            "        uniform int iSampleRatioY;\n" +
            "        layout(rgba8, binding = 3) writeonly uniform mediump image2D outputTex;\n" +
            "        layout (local_size_x = 4, local_size_y = 4) in; // Special layout indicating size\n" +
            "        layout(location = 1) uniform sampler2D sTexture; // input\n" +
            "\n" +
            "        uint t; // Per invocation vars\n" +
            "        shared int histogram[256];\n" +
            "        ivec2 storePos;\n" +
            "        uint numLocalInvocations = gl_WorkGroupSize.x * gl_WorkGroupSize.y;\n" +
            "        int x1, x2, y1, y2;\n" +
            "\n" +
            "        void main() {\n" +
            "            if (gl_LocalInvocationID == uvec3(0, 0, 0)) {\n" +
            "                for (int x1 = 0; x1 < 256; x1++) histogram[x1] = 0;\n" +
            "            }\n" +
            "            memoryBarrier();\n" +
            "            groupMemoryBarrier();\n" +
            "            memoryBarrierShared();\n" +
            "            barrier();\n" +
            "\n" +
            "            x1 = int(gl_GlobalInvocationID.x) * iTexelWidth / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            x2 = int(int(gl_GlobalInvocationID.x)+1) * iTexelWidth / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            y1 = int(gl_GlobalInvocationID.y) * iTexelHeight / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "            y2 = int(int(gl_GlobalInvocationID.y)+1) * iTexelHeight / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "\n" +
            "            for (int _x = x1; _x < x2; _x+=iSampleRatioX) for (int _y = y1; _y < y2; _y+=iSampleRatioY) {\n" +
            "                vec3 fval = texelFetch(sTexture, ivec2(_x, _y), 0).xyz;\n" +
            "                float val = 0.299 * fval.x + 0.587 * fval.y + 0.114 * fval.z;\n" +
            "                val = clamp(255. * val, 0., 255.);\n" +
            "                atomicAdd(histogram[int(val)], 10);\n" +
            "            }\n" +
            "\n" +
            "            memoryBarrier();\n" +
            "            groupMemoryBarrier();\n" +
            "            memoryBarrierShared();\n" +
            "            barrier();\n" +
            "\n" +
            "\n" +
            "            if (gl_LocalInvocationID == uvec3(0, 0, 0)) {\n" +
            "\n" +
            "                // Limit contrast\n" +
            "                int total_count = 0; for (int i = 0; i < 256; i++) total_count += histogram[i]; // This value can be computed faster\n" +
            "                float avgBright = 0.;\n" +
            "                for (int i = 1; i< 256; i++) {\n" +
            "                    avgBright += float(i * histogram[i])/float(total_count);\n" +
            "                }\n" +
            "                avgBright /= 256.;\n" +
            "                float contrast_limit = 2.0;\n" +
            "                int limit = int(contrast_limit * float(total_count) / 256.0);\n" +
            "                int numOverLimit = 0;\n" +
            "                for (int i = 0; i < 256; i++) if (histogram[i] > limit) {\n" +
            "                    numOverLimit += int(histogram[i] - limit);\n" +
            "                    histogram[i] = limit;\n" +
            "                }\n" +
            "                numOverLimit /= 256;\n" +
            "                for (int i = 0; i < 256; i++) histogram[i] += numOverLimit;\n" +
            "                // Convert to CDF\n" +
            "                for (int i = 1; i < 256; i++) histogram[i] = histogram[i-1] + histogram[i];\n" +
            "                for (int i = 0; i < 256; i++) {\n" +
            "                    storePos = ivec2(i * 8 + int(gl_WorkGroupID.x), int(gl_WorkGroupID.y));\n" +
            "                    float val = float(256 * histogram[i] / int(histogram[255])) / 256.;\n" +
            "                    val = val + 0.5 * val * (1. - val);\n" +
            "                    val = mix(val,float(i)/256.,clamp((avgBright-0.2)/0.3,0.,1.));\n" +
            "                    imageStore(outputTex, storePos, vec4(\n" +
            "                        val, 0.0, 0.0, 0.0\n" +
            "                    ));\n" +
            "                } // end for\n" +
            "            } // end if\n" +
            "\n" +
            "            memoryBarrier();\n" +
            "            groupMemoryBarrier();\n" +
            "            memoryBarrierShared();\n" +
            "            barrier();\n" +
            "\n" +
            "        } // end main";
    // Converts each pixel to YUV with BT.601 weights and replaces only Y. The new Y blends the
    // curves of the four tile centres around the pixel: ixL = (8*ix + W/2)/W - 1, with weight
    // 8*ix/W - 0.5 - ixL, clamped to tiles 0..7. The curve column is luma bin * 8 + tile. For
    // example, W = 1920 and ix = 500 give ixL = 1, ixR = 2 and weight 0.583. The result is mixed
    // with the old Y by fContrast, or kept unchanged when enhance is off or in the demo's left
    // half.
    ENHANCE_SHADER = " #version 310 es\n" +
            "        uniform int iTexelWidth;\n" +
            "        uniform int iTexelHeight;\n" +
            "        layout(location = 1) uniform float fContrast;\n" +
            "        layout(location = 2) uniform bool enhance;\n" +
            "        layout(location = 3) uniform bool demoMode;\n" +
            "        layout(location = 4) uniform sampler2D sTexture;\n" +
            "        layout(location = 5) uniform sampler2D SamplerH;\n" +
            "        layout(rgba8, binding = 4) writeonly uniform mediump image2D outputTex;\n" +
            "        layout (local_size_x = 4, local_size_y = 4) in;\n" +
            "\n" +
            "        void main() {\n" +
            "\n" +
            "            int iHalfTexelWidth = iTexelWidth / 2;\n" +
            "            int x1 = (iTexelWidth * int(gl_GlobalInvocationID.x)) \n" +
            "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            int x2 = (iTexelWidth * (1+int(gl_GlobalInvocationID.x))) \n" +
            "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            int y1 = (iTexelHeight * int(gl_GlobalInvocationID.y)) \n" +
            "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "            int y2 = (iTexelHeight * (1+int(gl_GlobalInvocationID.y))) \n" +
            "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "\n" +
            "            for (int ix = x1; ix < x2; ix++) for (int iy = y1; iy < y2; iy++) {\n" +
            "                float fx = float(ix) / float(iTexelWidth);\n" +
            "                float fy = float(iy) / float(iTexelHeight);\n" +
            "                mediump vec3 rgb = texelFetch(sTexture, ivec2(ix, iy), 0).xyz;\n" +
            "    mediump vec3 yuv;\n" +
            "    yuv = mat3(0.299, -0.16874, 0.5,\n" +
            "    0.587, -.3313, -.4187,\n" +
            "    0.114, 0.5, -0.0813) * rgb;\n" +
            "                float fval = 0.299 * rgb.x + 0.587 * rgb.y + 0.114 * rgb.z;\n" +
            "                float fval256 = clamp(fval * 256., 0., 255.);\n" +
            "                int ival8 = int(fval256) * 8;\n" +
            "                float fval_ahe; // The output\n" +
            "\n" +
            "                // Bilinear interpolate\n" +
            "                int ixL = (8 * ix + iTexelWidth/2) / iTexelWidth - 1,\n" +
            "                    iyL = (8 * iy + iTexelHeight/2) / iTexelHeight - 1;\n" +
            "                int ixR = ixL + 1, iyR = iyL + 1;\n" +
            "                float fxc = 8.0 * fx - 0.5 - float(ixL),\n" +
            "                    fyc = 8.0 * fy - 0.5 - float(iyL);\n" +
            "\n" +
            "                fxc = clamp(fxc, 0., 1.);\n" +
            "                fyc = clamp(fyc, 0., 1.);\n" +
            "\n" +
            "                if (ixL < 0) ixL = 0; if (iyL < 0) iyL = 0;\n" +
            "                if (ixR > 7) ixR = 7; if (iyR > 7) iyR = 7;\n" +
            "\n" +
            "                // Shift x coor to the right level\n" +
            "                ixL = ixL + ival8; ixR = ixR + ival8;\n" +
            "\n" +
            "                fval_ahe = mix( \n" +
            "                    mix(texelFetch(SamplerH, ivec2(ixL, iyL), 0).x, \n" +
            "                        texelFetch(SamplerH, ivec2(ixL, iyR), 0).x, \n" +
            "                        fyc \n" +
            "                    ), \n" +
            "                    mix(texelFetch(SamplerH, ivec2(ixR, iyL), 0).x, \n" +
            "                        texelFetch(SamplerH, ivec2(ixR, iyR), 0).x, \n" +
            "                        fyc \n" +
            "                    ), \n" +
            "                    fxc \n" +
            "                );\n" +
            "\n" +
            "                // Adjust the level of enhance\n" +
            "                if (!enhance || (ix < iHalfTexelWidth && demoMode)) {\n" +
            "                    fval_ahe = fval;\n" +
            "                } else {\n" +
            "                    fval_ahe = mix(fval, fval_ahe, fContrast);\n" +
            "                }\n" +
            "                fval_ahe = clamp(fval_ahe, 0., 1.);\n" +
            "                yuv.x = fval_ahe;\n" +
            "    rgb = mat3(      1,       1,      1,\n" +
            "    0, -.34414, 1.772,\n" +
            "    1.402, -.71414,      0) * yuv;\n" +
            "    rgb.xyz = clamp(rgb.xyz, 0., 1.);\n" +
            "                imageStore(outputTex, ivec2(ix, iy), vec4(rgb, 0.));\n" +
            "            }\n" +
            "\n" +
            "            memoryBarrier();\n" +
            "            groupMemoryBarrier();\n" +
            "            memoryBarrierShared();\n" +
            "            barrier();\n" +
            "        }";
    // For each 8-pixel block corner in its share, an invocation loads the pixels from corner - 4
    // to corner + 3 as integer YUV scaled by 255. Across the edge at the corner, ideblockLum
    // filters only when |l0 - r0| < 182 and both neighbours are within 16 of their edge pixel.
    // Below 47, each side whose third pixel is within 16 gets three pixels smoothed, otherwise
    // just its edge pixel; from 47 up, only the edge pair changes. Y, U and V are filtered alike,
    // then blended with the originals by clamp(2 * level, 0, 1) and stored as RGB.
    DEBLOCK_SHADER = "#version 310 es\n" +
            "        uniform int iTexelWidth;\n" +
            "        uniform int iTexelHeight;\n" +
            "        uniform float fDeblockLevel;\n" +
            "        uniform sampler2D SamplerRGB;\n" +
            "        layout(rgba8, binding = 5) writeonly uniform mediump image2D outputTex;\n" +
            "        layout (local_size_x = 8, local_size_y = 8) in;\n" +
            "\n" +
            "        const int istep = 8;\n" +
            "        const int ihstep = 4; // half step\n" +
            "        const int ialpha = 182, ibeta = 16;\n" +
            "        const int igamma = ialpha / 4 + 2;\n" +
            "\n" +
            "        int idiff(int a, int b) {\n" +
            "            if (a > b) return a-b;\n" +
            "            else return b-a;\n" +
            "        }\n" +
            "\n" +
            "        // Deblocks luminance over 8 interger array\n" +
            "        void ideblockLum(\n" +
            "                in    int l3, inout int l2, inout int l1, inout int l0,\n" +
            "                inout int r0, inout int r1, inout int r2, in    int r3) {\n" +
            "            int ol0 = l0, ol1 = l1, ol2 = l2, or0 = r0, or1 = r1, or2 = r2;\n" +
            "            if (idiff(l0,r0) < ialpha && idiff(l1,l0) < ibeta && idiff(r1,r0) < ibeta) {\n" +
            "                if (idiff(l0,r0) < igamma) { // Compare to gamma\n" +
            "                    if (idiff(l2,l0) < ibeta) { // Left half\n" +
            "                        ol0 = (l2 + 2*l1 + 2*l0 + 2*r0 + r1 + 4) / 8;\n" +
            "                        ol1 = (l2 + l1 + l0 + r0 + 2) / 4;\n" +
            "                        ol2 = (2*l3 + 3*l2 + l1 + l0 + r0 + 4) / 8;\n" +
            "                    } else {\n" +
            "                        ol0 = (2*l1 + l0 + r1 + 2) / 4;\n" +
            "                    } // End of left half\n" +
            "\n" +
            "                    if (idiff(r2,r0) < ibeta) { // Right half\n" +
            "                        or0 = (l1 + 2*l0 + 2*r0 + 2*r1 + r2 + 4) / 8;\n" +
            "                        or1 = (l0 + r0 + r1 + r2 + 2) / 4;\n" +
            "                        or2 = (2*r3 + 3*r2 + r1 + r0 + l0 + 4) / 8;\n" +
            "                    } else {\n" +
            "                        or0 = (2*r1 + r0 + l1 + 2) / 4;\n" +
            "                    } // End of right half\n" +
            "                } else { // Smaller than gamma\n" +
            "                    ol0 = (2*l1 + l0 + r1+ 2) / 4;\n" +
            "                    or0 = (2*r1 + r0 + l1+ 2) / 4;\n" +
            "                } // End if gamma\n" +
            "            } // End if\n" +
            "            l0 = ol0; l1 = ol1; l2 = ol2; r0 = or0; r1 = or1; r2 = or2;\n" +
            "        } // End function ideblockLum\n" +
            "\n" +
            "        // Deblocks chroma over 4 integer array\n" +
            "        void ideblockChr(in    int l1, inout int l0, inout int r0, in    int r1) {\n" +
            "            if (idiff(l0,r0) < ialpha && idiff(l1,l0) < ibeta && idiff(r1,r0) < ibeta) {\n" +
            "                int ol0 = (2*l1 + l0 + r1 + 2) / 4;\n" +
            "                int or0 = (2*r1 + r0 + l0 + 2) / 4;\n" +
            "                l0 = ol0; r0 = or0;\n" +
            "            }\n" +
            "        } // End function ideblockChr\n" +
            "\n" +
            "        /**\n" +
            "         * This buffer contains 16x16 pixels, which are 2x2 hx264 blocks\n" +
            "         * Only the center 8x8 region is written to output,\n" +
            "         * other pixels are only input for deblocking\n" +
            "         * When step size is 8, pixels other than center region are ignored.\n" +
            "         */\n" +
            "        int iBufferOY[256]; // Original\n" +
            "        int iBufferOU[256]; // Original\n" +
            "        int iBufferOV[256]; // Original\n" +
            "        int iBufferDY[256]; // Deblocked\n" +
            "        int iBufferDU[256]; // Deblocked\n" +
            "        int iBufferDV[256]; // Deblocked\n" +
            "\n" +
            "        const int iss = 8; // Step size for DeblockLum. 8 for faster, 4 for finer\n" +
            "\n" +
            "        void main() {\n" +
            "            float fDeblock = clamp(2. * fDeblockLevel, 0., 1.);\n" +
            "\n" +
            "            // To process pixels near border,\n" +
            "            //   this method trys to read and write pixels outside border too\n" +
            "            int iTWR = iTexelWidth + 8, iTHR = iTexelHeight + 8;\n" +
            "\n" +
            "            int x1 = (iTWR * int(gl_GlobalInvocationID.x)) \n" +
            "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            int x2 = (iTWR * (1+int(gl_GlobalInvocationID.x))) \n" +
            "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            int y1 = (iTHR * int(gl_GlobalInvocationID.y)) \n" +
            "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "            int y2 = (iTHR * (1+int(gl_GlobalInvocationID.y))) \n" +
            "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "\n" +
            "            // always deblocking\n" +
            "            if (true) {\n" +
            "                // 0. Some parameters regarding to step size\n" +
            "                // If step size is 8, we can ignore some pixels for speed\n" +
            "                int d1 = 0, d2 = 16;\n" +
            "                if (iss == 8) { \n" +
            "                    d1 = 4; d2 = 12; \n" +
            "                }\n" +
            "\n" +
            "                // 1. Process Y\n" +
            "                // xs1 : max int that is multiple of step and <= x1\n" +
            "                int xs1 = istep * (x1 / istep), xs2 = istep * (x2 / istep), \n" +
            "                     ys1 = istep * (y1 / istep), ys2 = istep * (y2 / istep);\n" +
            "                // xc, yc: center of deblocking, multiple of step\n" +
            "                for (int xc = xs1; xc < xs2; xc+=istep) for (int yc = ys1; yc < ys2; yc+=istep) {\n" +
            "                    // Load Y. Load size depends on step size.\n" +
            "                    for (int x = d1; x < d2; x++) for (int y = d1; y < d2; y++) {\n" +
            "    vec3 yuv = 255. * mat3(0.299, -0.16874, 0.5,\n" +
            "    0.587, -.3313, -.4187,\n" +
            "    0.114, 0.5, -0.0813) * texelFetch(SamplerRGB, \n" +
            "                            ivec2(xc + x - 8, yc + y - 8), 0).xyz;\n" +
            "                        iBufferDY[x + 16*y] = int(yuv.x);\n" +
            "                        iBufferDU[x + 16*y] = int(yuv.y);\n" +
            "                        iBufferDV[x + 16*y] = int(yuv.z);\n" +
            "                    }\n" +
            "\n" +
            "                    // Make a copy. Only center region is required.\n" +
            "                    for (int x = 4; x < 12; x++) for (int y = 4; y < 12; y++) {\n" +
            "                        int id = x + 16 * y;\n" +
            "                        iBufferOY[id] = iBufferDY[id];\n" +
            "                        iBufferOU[id] = iBufferDU[id];\n" +
            "                        iBufferOV[id] = iBufferDV[id];\n" +
            "                    }\n" +
            "\n" +
            "                    // H edge for Y\n" +
            "                    for (int x = 4; x < 12; x++) {\n" +
            "                        for (int yd = d1; yd + 8 <= d2; yd += 4) {\n" +
            "                        // yd is 4 for step size 8\n" +
            "                        // yd is 0, 4, 8 for step size 4\n" +
            "                            ideblockLum( \n" +
            "                                iBufferDY[x + 16 * (yd    )], iBufferDY[x + 16 * (yd + 1)], \n" +
            "                                iBufferDY[x + 16 * (yd + 2)], iBufferDY[x + 16 * (yd + 3)], \n" +
            "                                iBufferDY[x + 16 * (yd + 4)], iBufferDY[x + 16 * (yd + 5)], \n" +
            "                                iBufferDY[x + 16 * (yd + 6)], iBufferDY[x + 16 * (yd + 7)]  \n" +
            "                            );\n" +
            "                        }\n" +
            "                    }\n" +
            "                    for (int x = 4; x < 12; x++) {\n" +
            "                        for (int yd = d1; yd + 8 <= d2; yd += 4) {\n" +
            "                        // yd is 4 for step size 8\n" +
            "                        // yd is 0, 4, 8 for step size 4\n" +
            "                            ideblockLum( \n" +
            "                                iBufferDU[x + 16 * (yd    )], iBufferDU[x + 16 * (yd + 1)], \n" +
            "                                iBufferDU[x + 16 * (yd + 2)], iBufferDU[x + 16 * (yd + 3)], \n" +
            "                                iBufferDU[x + 16 * (yd + 4)], iBufferDU[x + 16 * (yd + 5)], \n" +
            "                                iBufferDU[x + 16 * (yd + 6)], iBufferDU[x + 16 * (yd + 7)]  \n" +
            "                            );\n" +
            "                        }\n" +
            "                    }\n" +
            "                    for (int x = 4; x < 12; x++) {\n" +
            "                        for (int yd = d1; yd + 8 <= d2; yd += 4) {\n" +
            "                        // yd is 4 for step size 8\n" +
            "                        // yd is 0, 4, 8 for step size 4\n" +
            "                            ideblockLum( \n" +
            "                                iBufferDV[x + 16 * (yd    )], iBufferDV[x + 16 * (yd + 1)], \n" +
            "                                iBufferDV[x + 16 * (yd + 2)], iBufferDV[x + 16 * (yd + 3)], \n" +
            "                                iBufferDV[x + 16 * (yd + 4)], iBufferDV[x + 16 * (yd + 5)], \n" +
            "                                iBufferDV[x + 16 * (yd + 6)], iBufferDV[x + 16 * (yd + 7)]  \n" +
            "                            );\n" +
            "                        }\n" +
            "                    }\n" +
            "\n" +
            "                    // V edge for Y\n" +
            "                    for (int y = 0; y < 8; y++) {\n" +
            "                        ideblockLum(\n" +
            "                            iBufferDY[    8*y], iBufferDY[1 + 8*y],\n" +
            "                            iBufferDY[2 + 8*y], iBufferDY[3 + 8*y],\n" +
            "                            iBufferDY[4 + 8*y], iBufferDY[5 + 8*y],\n" +
            "                            iBufferDY[6 + 8*y], iBufferDY[7 + 8*y]);\n" +
            "                    }\n" +
            "                    // V edge for Y\n" +
            "                    for (int y = 0; y < 8; y++) {\n" +
            "                        ideblockLum(\n" +
            "                            iBufferDU[    8*y], iBufferDU[1 + 8*y],\n" +
            "                            iBufferDU[2 + 8*y], iBufferDU[3 + 8*y],\n" +
            "                            iBufferDU[4 + 8*y], iBufferDU[5 + 8*y],\n" +
            "                            iBufferDU[6 + 8*y], iBufferDU[7 + 8*y]);\n" +
            "                    }\n" +
            "                    // V edge for Y\n" +
            "                    for (int y = 0; y < 8; y++) {\n" +
            "                        ideblockLum(\n" +
            "                            iBufferDV[    8*y], iBufferDV[1 + 8*y],\n" +
            "                            iBufferDV[2 + 8*y], iBufferDV[3 + 8*y],\n" +
            "                            iBufferDV[4 + 8*y], iBufferDV[5 + 8*y],\n" +
            "                            iBufferDV[6 + 8*y], iBufferDV[7 + 8*y]);\n" +
            "                    }\n" +
            "\n" +
            "                    for (int y = 4; y < 12; y++) {\n" +
            "                        for (int xd = d1; xd + 8 <= d2; xd += 4) {\n" +
            "                        // xd is 4 for step size 8\n" +
            "                        // xd is 0, 4, 8 for step size 4\n" +
            "                            ideblockLum( \n" +
            "                                iBufferDY[xd     + 16 * y], iBufferDY[xd + 1 + 16 * y], \n" +
            "                                iBufferDY[xd + 2 + 16 * y], iBufferDY[xd + 3 + 16 * y], \n" +
            "                                iBufferDY[xd + 4 + 16 * y], iBufferDY[xd + 5 + 16 * y], \n" +
            "                                iBufferDY[xd + 6 + 16 * y], iBufferDY[xd + 7 + 16 * y]  \n" +
            "                            );\n" +
            "                        }\n" +
            "                    }\n" +
            "                    for (int y = 4; y < 12; y++) {\n" +
            "                        for (int xd = d1; xd + 8 <= d2; xd += 4) {\n" +
            "                        // xd is 4 for step size 8\n" +
            "                        // xd is 0, 4, 8 for step size 4\n" +
            "                            ideblockLum( \n" +
            "                                iBufferDU[xd     + 16 * y], iBufferDU[xd + 1 + 16 * y], \n" +
            "                                iBufferDU[xd + 2 + 16 * y], iBufferDU[xd + 3 + 16 * y], \n" +
            "                                iBufferDU[xd + 4 + 16 * y], iBufferDU[xd + 5 + 16 * y], \n" +
            "                                iBufferDU[xd + 6 + 16 * y], iBufferDU[xd + 7 + 16 * y]  \n" +
            "                            );\n" +
            "                        }\n" +
            "                    }\n" +
            "                    for (int y = 4; y < 12; y++) {\n" +
            "                        for (int xd = d1; xd + 8 <= d2; xd += 4) {\n" +
            "                        // xd is 4 for step size 8\n" +
            "                        // xd is 0, 4, 8 for step size 4\n" +
            "                            ideblockLum( \n" +
            "                                iBufferDV[xd     + 16 * y], iBufferDV[xd + 1 + 16 * y], \n" +
            "                                iBufferDV[xd + 2 + 16 * y], iBufferDV[xd + 3 + 16 * y], \n" +
            "                                iBufferDV[xd + 4 + 16 * y], iBufferDV[xd + 5 + 16 * y], \n" +
            "                                iBufferDV[xd + 6 + 16 * y], iBufferDV[xd + 7 + 16 * y]  \n" +
            "                            );\n" +
            "                        }\n" +
            "                    }\n" +
            "\n" +
            "                    // Store Y\n" +
            "                    // Only center region is required\n" +
            "                    for (int x = 4; x < 12; x++) for (int y = 4; y < 12; y++) {\n" +
            "                        float valY = float(iBufferDY[x+16*y]);\n" +
            "                        float originalY = float(iBufferOY[x+16*y]);\n" +
            "                        valY = mix(originalY, valY, fDeblock) / 256.;\n" +
            "                        float valU = float(iBufferDU[x+16*y]);\n" +
            "                        float originalU = float(iBufferOU[x+16*y]);\n" +
            "                        valU = mix(originalU, valU, fDeblock) / 256.;\n" +
            "                        float valV = float(iBufferDV[x+16*y]);\n" +
            "                        float originalV = float(iBufferOV[x+16*y]);\n" +
            "                        valV = mix(originalV, valV, fDeblock) / 256.;\n" +
            "    vec3 rgb = mat3(      1,       1,      1,\n" +
            "    0, -.34414, 1.772,\n" +
            "    1.402, -.71414,      0) * vec3(valY, valU, valV);\n" +
            "                        imageStore(outputTex, ivec2(xc + x - 8, yc + y - 8), \n" +
            "                            vec4(rgb, 0.));\n" +
            "                    }\n" +
            "                } // End for each block\n" +
            "\n" +
            "            } // End 480p if\n" +
            "        } // End main";
}

    @Override
    public int getTexture() {
        // Returns the output of the last pass run: the deblocked texture when deblock is enabled,
        // otherwise the enhanced one. Each id is 0 until the matching compile method has made it.
        return enableDeblock? m_nTextureDeblocked : m_nTextureEnhanced;
    }

    @Override
    public void setEnhancementLevel(float enhancementLevel) {
        // No clamping is applied here. A level of 0 makes all three blends keep the original
        // values: the contrast mix, the deblock mix, and the saturation boost, which the fragment
        // shader skips when the level is not above 0.
        saturation = enhancementLevel;
    }

    public void enableDeblock(boolean enableDeblock){
        // Read by setupES3filter to decide whether to compile, by preDraw to decide whether to
        // run, and by getTexture to pick the output. Turning it on after setup, without running
        // setup again, leaves no deblock program, and setupSuccess then reports false.
        this.enableDeblock = enableDeblock;
    }

    public void enableDemoMode(boolean demoMode){
        // Takes effect on the next frame without recompiling, because both the enhance pass and
        // onDraw pass demoMode as a uniform on every frame.
        this.demoMode = demoMode;
    }

    @Override
    public boolean setupSuccess(){
        // True only when the histogram and enhance programs exist and, with deblock on, the
        // deblock program too. It tests the handles, which the compile methods zero when compiling
        // or linking fails.
        return (histogramHandle != 0 && enhanceHandle != 0 && (!enableDeblock || deblockHandle != 0));
    }
}
