package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMapImpl;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Test helper: the log monitor of one folder behind a servlet in embedded Jetty on 127.0.0.1.
 */
public class MonitorServer extends HttpServlet {

   private final String folder;

   /**
    * Port 0 means the actual port is known only after start.
    */
   private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));

   public MonitorServer(String folder) throws Exception {
      this.folder = folder;
      ServletContextHandler context = new ServletContextHandler();
      context.addServlet(new ServletHolder(this), "/log");
      server.setHandler(context);
      server.start();
   }

   protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
      new SimpleLog4jHandler(folder).handleRequest(new HttpParamMapImpl(request.getParameterMap()), response.getWriter());
   }

   /**
    * @return the URL the monitor answers on
    */
   public String getUrl() {
      // Uses the first connector's bound port, so the URL holds the port actually chosen.
      return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/log";
   }

   public void stop() throws Exception {
      server.stop();
   }
}
