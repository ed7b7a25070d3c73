/*
 * Part of the server stand-in (see StubServer): a picture on the web for the WeChat and Weibo
 * shares of an image URL (GET /share/image.png, a 300 x 200 PNG in one colour), and an error
 * page that a web server may answer in its place (GET /share/busy).
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class ShareApi {
    static void install(HttpServer server) {
        server.createContext("/share/image.png", ex -> {
            BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x1565C0));
            graphics.fillRect(0, 0, 300, 200);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            StubServer.respond(ex, 200, "image/png", out.toByteArray());
        });
        server.createContext("/share/busy", ex -> StubServer.html(ex, "<h1>Server busy, try again later</h1>"));
    }
}
