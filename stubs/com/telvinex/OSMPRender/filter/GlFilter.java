/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPRender.filter;

import android.opengl.GLES20;

import java.util.HashMap;

/**
 * Base of the picture filters: one GL program from a vertex and a fragment shader. setup() builds
 * it on the GL thread; getHandle finds a uniform or attribute of it by name.
 */
public class GlFilter {

    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private final HashMap<String, Integer> handles = new HashMap<>();
    private int program;
    private int vertexShader;
    private int fragmentShader;

    public GlFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    public void setup() {
        release();
        vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return;
        }
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
        }
        program = 0;
        vertexShader = 0;
        fragmentShader = 0;
        handles.clear();
    }

    /** Sets the filter's uniforms before a draw. */
    public void onDraw() {
    }

    /** Runs passes on the input texture before the draw. */
    public void preDraw(int texture) {
    }

    public void setFrameSize(int width, int height) {
    }

    /** The texture the filter's output is in; 0 when it draws straight to the target. */
    public int getTexture() {
        return 0;
    }

    public void setEnhancementLevel(float enhancementLevel) {
    }

    public boolean setupSuccess() {
        return program != 0;
    }

    /** The location of the uniform, or else the attribute, of that name; -1 when there is none. */
    protected final int getHandle(String name) {
        Integer cached = handles.get(name);
        if (cached != null) {
            return cached;
        }
        int location = GLES20.glGetUniformLocation(program, name);
        if (location == -1) {
            location = GLES20.glGetAttribLocation(program, name);
        }
        handles.put(name, location);
        return location;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
