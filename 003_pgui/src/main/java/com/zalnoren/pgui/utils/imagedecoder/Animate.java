package com.zalnoren.pgui.utils.imagedecoder;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

/**
 * Plays the frames of an animated image. The image returned by getImage shows the first frame;
 * after start() a daemon thread shows each frame for its delay, in the given order. The frames
 * are played <code>loops</code> times, or forever when it is 0, and the last frame stays. A
 * running animation is stopped through its image with stopAnimation.
 */
public class Animate implements Runnable {

    /** The running animations by their images. */
    private static Hashtable animations = new Hashtable();

    /** The ARGB pixels of each frame, all of the full image size. */
    private int[][] frames;
    private int width;

    /** The time each frame is shown, in milliseconds. */
    private int[] delays;

    /** The frame indexes in the order they are played. */
    private int[] order;
    private int loops;
    private MemoryImageSource source;
    private Image image;

    /** The thread playing the frames; set to null to stop it. */
    private volatile Thread thread;

    /**
     * @param frames the ARGB pixels of each frame
     * @param width the image width
     * @param height the image height
     * @param delays the time each frame is shown, in milliseconds
     * @param order the frame indexes in playing order
     * @param loops how many times the frames are played, 0 for ever
     */
    public Animate(int[][] frames, int width, int height, int[] delays, int[] order, int loops) {
        this.frames = frames;
        this.width = width;
        this.delays = delays;
        this.order = order;
        this.loops = loops;
        source = new MemoryImageSource(width, height, frames[order[0]], 0, width);
        source.setAnimated(true);
        image = Toolkit.getDefaultToolkit().createImage(source);
    }

    /**
     * @return the animated image
     */
    public Image getImage() {
        return image;
    }

    /**
     * Starts playing the frames.
     */
    public void start() {
        thread = new Thread(this, "Animate");
        thread.setDaemon(true);
        animations.put(image, this);
        thread.start();
    }

    /**
     * Stops the animation of an image. Nothing happens if the image is not animated.
     *
     * @param image an image returned by getImage
     */
    public static void stopAnimation(Image image) {
        Animate animate = (Animate) animations.remove(image);
        if (animate != null) {
            Thread t = animate.thread;
            animate.thread = null;
            if (t != null) {
                t.interrupt();
            }
        }
    }

    /**
     * Plays the frames until the loops are done or the animation is stopped.
     */
    public void run() {
        Thread me = Thread.currentThread();
        try {
            for (int pass = 0; loops == 0 || pass < loops; pass++) {
                for (int i = 0; i < order.length; i++) {
                    if (thread != me) {
                        return;
                    }
                    source.newPixels(frames[order[i]], ColorModel.getRGBdefault(), 0, width);
                    Thread.sleep(delays[order[i]]);
                }
            }
        } catch (InterruptedException e) {
        } finally {
            if (thread == me) {
                animations.remove(image);
            }
        }
    }
}
