package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;
import com.zalrador.share.util.HttpParamMapImpl;
import com.zalrador.share.util.LogUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example: the log monitor behind a servlet in embedded Jetty, which stands in for the web
 * application that hosts it, and the admin side talking HTTP to it.
 */
public class LogViewerExample extends HttpServlet {

   /**
    * Hands each request to the log monitor of the "logs" folder.
    */
   protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
      // A new handler is made for each request, working from the request's parameter map and
      // writing to the response.
      new SimpleLog4jHandler("logs").handleRequest(new HttpParamMapImpl(request.getParameterMap()), response.getWriter());
   }

   public static void main(String[] args) throws Exception {
      // Port 0 lets the system choose a free port; the real port is read once the server has
      // started.
      Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
      ServletContextHandler context = new ServletContextHandler();
      context.addServlet(new ServletHolder(new LogViewerExample()), "/log");
      server.setHandler(context);
      server.start();
      try {
         int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();

         // the web application logs a few events; log4j.xml sends them to logs/com.zalrador.log
         Logger logger = Logger.getLogger("com.zalrador.example");
         // INFO is below the view's default NOTIFY filter, so this event is not shown.
         logger.info("An INFO event, left out by the default NOTIFY filter.");
         LogUtil.notify(logger, "A NOTIFY event.");
         logger.warn("A WARN event.");
         logger.error("An ERROR event.");

         // the admin side
         Map servers = new HashMap();
         servers.put("local", "http://127.0.0.1:" + port + "/log");
         List serverNames = new ArrayList();
         serverNames.add("local");
         List logfileNames = new ArrayList();
         logfileNames.add("com.zalrador.log");
         PrintWriter out = new PrintWriter(System.out, true);

         // Fetched copies are cached in logcache; logs is the monitored folder.
         SimpleLog4jViewer viewer = new SimpleLog4jViewer(servers, new LogEvents(servers, "logcache", "logs"), "logs");
         HttpParamMap viewParams = new HttpParamMapImpl(null);
         // update=true makes the viewer read the files again rather than use copies cached by an
         // earlier run.
         viewParams.put("update", "true");
         viewer.printXml(out, viewer.getLogView(viewParams, serverNames, logfileNames));

         SimpleLog4jLevelController controller = new SimpleLog4jLevelController(servers);
         HttpParamMap levelParams = new HttpParamMapImpl(null);
         levelParams.put("setLogLevel", "Set");
         levelParams.put("loggerName", "com.zalrador");
         levelParams.put("logLevel", "WARN");
         out.println(controller.controlLogLevel(levelParams, serverNames));
         controller.printAllLogLevels(levelParams, out);
      }
      finally {
         server.stop();
      }
   }
}
