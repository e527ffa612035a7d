package cgl.globalmmcs.sessionserver.net;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

/**
 * JMSClient class serves as an abstract interface to
 * both publisher and subscriber classes. This class is responsible with
 * initializing various parameters such as username, password, broker
 * name etc.
 */

public abstract class JMSClient
{
      protected String broker = null;
      protected String port = null;
      protected String password = null;
      protected String username = null;

      protected TopicConnection connection = null;
      protected TopicConnectionFactory factory = null;
      protected TopicSession session = null;

      protected String propertiesFile = "jms.properties";
      protected String connectID = "JMS";

      /**
       * Topic lists are comma-separated. loadProperties replaces them when the file has the
       * matching keys.
       */
      protected String subscriptionTopics ="/xgsp/av/ss-ws,/xgsp/av/client-ss";
      protected String publicationTopics = "/xgsp/av/ss-ws,/xgsp/av/sessionID/ss-client";
	  protected boolean usePropFile = true;
	  
      public JMSClient()
      {
      }

      public void setBroker(String _broker)
      {
            broker = _broker;
      }

      public String getBroker()
      {
            return broker;
      }

      public void setPassword(String _password)
      {
            password = _password;
      }

      public String getPassword()
      {
            return password;
      }

      public void setUsername(String _username)
      {
            username = _username;
      }

      public String getUsername()
      {
            return username;
      }

      /**
       * initJMSClient needs the session made by initConnection, so it is skipped when that fails.
       * start comes last so consumers exist before delivery begins. Only JMSException is caught
       * here; a connection made before it is closed.
       */
      public  void connect()
      {
            try
            {
                  initConnection();
				  initJMSClient();
                  connection.start();

            } catch (JMSException jmse)
            {
                  jmse.printStackTrace();
                  if (connection != null) disconnect();
            }
      }

      public void disconnect()
      {
            try
            {
                  connection.close();
            } catch (JMSException e)
            {
                  //ignore
            }
      }

      //handles the initialization of publisher and subscriber members
      public abstract void initJMSClient();


      /*
       * Closes the connection to the broker
       */
      public void close()
      {
            try
            {
                  connection.close();
            } catch (Exception e)
            {
                  e.printStackTrace();
            }
      }

      public void stop()
      {
            try
            {
                  connection.stop();
            } catch (Exception e)
            {
                  e.printStackTrace();
            }
      }

      public void initConnection() throws JMSException
      {
        // The file is read first, so its values override constructor or setter values. The
        // six-argument JMSPublisher constructor turns this off.
        if (usePropFile) loadProperties(propertiesFile);

        // The provider URL is "broker:port". For example, broker "host" and port "3045" give
        // "host:3045".
        factory = new progress.message.jclient.TopicConnectionFactory(broker+":"+port);
        connection = factory.createTopicConnection(username, password);
        session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);

	}

      protected void loadProperties(String propsFile)
      {
            try
            {
                  Properties properties = new Properties();

                  // A propertiesFile system property overrides the field. The field keeps the
                  // chosen path, so getPropertiesFile reports what was read.
                  propertiesFile = System.getProperty("propertiesFile", propertiesFile);
                  try (FileInputStream in = new FileInputStream(propertiesFile))
                  {
                        properties.load(in);
                  }
                  // Each key falls back to the current field value. All values except the broker
                  // are trimmed; a field still unset stays null.
                  broker = properties.getProperty("jms.server.name", broker);
				  
				  port=trim(properties.getProperty("jms.server.port", port));
				  connectID =properties.getProperty("jms.server.connectID", connectID).trim();
				  username = trim(properties.getProperty("jms.server.username", username));
				  password = trim(properties.getProperty("jms.server.password", password));
				  System.out.println(broker+":"+port );
                  subscriptionTopics = properties.getProperty("jms.server.subscriptionTopics", subscriptionTopics).trim();
                  publicationTopics = properties.getProperty("jms.server.publicationTopics", publicationTopics).trim();
                  
            } catch (FileNotFoundException fnfe)
            {
                  // A missing file leaves every field unchanged.
                  System.out.println(propertiesFile + " not found: using defaults");
            } catch (IOException ioe)
            {
                  ioe.printStackTrace();
            }
	    
	    System.out.println("subscription topics:"+subscriptionTopics);
      }


      private static String trim(String value)
      {
            return value == null ? null : value.trim();
      }

      /**
       * public accessor for testing the properties file
       */
      public String getPropertiesFile()
      {
            return propertiesFile;
      }

      public void setPropertiesFile(String propertiesFile)
      {
            this.propertiesFile = propertiesFile;
      }


}
