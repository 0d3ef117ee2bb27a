/*
 * Stand-in for MarteEngine's ResourceManager, written from this game's calls: it is not MarteEngine.
 * Loads the images, sprite sheets, sounds, music and AngelCode fonts that an XML list names, each
 * under its key, and hands them out by key (null for an unknown one). The list reads:
 *   <resources>
 *     <image key="..." file="..."/>
 *     <sheet key="..." file="..." width="cell width" height="cell height"/>
 *     <sound key="..." file="..."/>
 *     <music key="..." file="..."/>
 *     <font key="..." fnt="..." image="..."/>
 *   </resources>
 */
package it.randomtower.engine;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Image;
import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.openal.SoundStore;
import org.newdawn.slick.util.ResourceLoader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ResourceManager {

    private static Map<String, Image> images = new HashMap<String, Image>();
    private static Map<String, SpriteSheet> sheets = new HashMap<String, SpriteSheet>();
    private static Map<String, Sound> sounds = new HashMap<String, Sound>();
    private static Map<String, Music> music = new HashMap<String, Music>();
    private static Map<String, AngelCodeFont> fonts = new HashMap<String, AngelCodeFont>();

    public static void loadResources(String ref) throws IOException, SlickException {
        Element root;
        try {
            InputStream in = ResourceLoader.getResourceAsStream(ref);
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(ref + ": " + e.getMessage(), e);
        }
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                load((Element) node);
            }
        }
    }

    private static void load(Element resource) throws SlickException {
        String kind = resource.getTagName();
        String key = resource.getAttribute("key");
        String file = resource.getAttribute("file");
        if (kind.equals("image")) {
            images.put(key, new Image(file));
        } else if (kind.equals("sheet")) {
            sheets.put(key, new SpriteSheet(file, Integer.parseInt(resource.getAttribute("width")),
                    Integer.parseInt(resource.getAttribute("height"))));
        } else if (kind.equals("sound")) {
            sounds.put(key, new Sound(file));
        } else if (kind.equals("music")) {
            music.put(key, new Music(file));
        } else if (kind.equals("font")) {
            fonts.put(key, new AngelCodeFont(resource.getAttribute("fnt"), resource.getAttribute("image")));
        } else {
            throw new SlickException("unknown resource kind '" + kind + "' for key '" + key + "'");
        }
    }

    public static Image getImage(String key) {
        return images.get(key);
    }

    public static SpriteSheet getSpriteSheet(String key) {
        return sheets.get(key);
    }

    public static Sound getSound(String key) {
        return sounds.get(key);
    }

    public static Music getMusic(String key) {
        return music.get(key);
    }

    public static AngelCodeFont getAngelCodeFont(String key) {
        return fonts.get(key);
    }

    public static void setMusicVolume(float volume) {
        SoundStore.get().setMusicVolume(volume);
    }

    public static void setSfxVolume(float volume) {
        SoundStore.get().setSoundVolume(volume);
    }
}
