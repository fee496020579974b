package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

class ClientLauncher {
   private File cacheDir;
   private File workDir;
   private String password;
   private String userName;
   public Session client;
   private final Node settings;
   public final File installDir;
   private int flags;
   private static final String[] strings;

   ClientLauncher(String source, GraphicsConfiguration configuration) throws IOException, AppException, SQLException, ParseException2 {
      this.client = null;
      String property = System.getProperty(strings[29], strings[44]);
      MessageLog.logFormatted(LogLevel.INFO, strings[31], property, System.currentTimeMillis());
      Node root;
      if (source.equalsIgnoreCase(strings[2])) {
         root = NodeFactory.create(null);
      } else {
         root = AltFormatReader.read(source);
      }

      this.settings = root.findElement(strings[23]);
      if (this.settings == null) {
         throw new ArchiveOpenException(strings[13]);
      } else {
         Node installNode = this.settings.findElement(strings[17]);
         if (installNode == null) {
            throw new ArchiveOpenException(strings[47]);
         } else {
            String installPath = installNode.getValue();
            this.installDir = new File(installPath);
            MessageLog.logLine(LogLevel.INFO, strings[38] + this.installDir.getPath());
            if (this.installDir.exists() && this.installDir.canRead()) {
               Messages2.loadFile(this.installDir, configuration);
               Node checkNode = this.settings.findElement(strings[8]);
               if (checkNode == null) {
                  throw new ArchiveOpenException(strings[12]);
               } else {
                  String checkPath = checkNode.getValue();
                  MessageLog.logLine(LogLevel.INFO, strings[7] + checkPath);
                  File checkFile = new File(checkPath);
                  if (checkFile.exists() && checkFile.canRead()) {
                     Entitlements.checkPath(checkPath);
                     int level = this.settings.getBoolAttr(strings[36])?2:1;
                     // each date check adds its own bit to the flags
                     if (Edition.isBasic()) {
                        this.flags += Entitlements.usesShortDates(Dates.current())?64:0;
                        this.flags += Entitlements.usesLongDates(Dates.current())?128:0;
                     } else {
                        this.flags += Entitlements.usesFullDates(Dates.current())?64:0;
                        this.flags += Entitlements.usesIsoDates(Dates.current())?128:0;
                     }

                     int current;
                     current = this.flags;
                     this.flags = current * (Entitlements.isRegistered() && Entitlements.isActivated() && Entitlements.getProperty(strings[46]).equals(strings[25])?1:0);
                     if (this.flags == 0) {
                        MessageLog.logLine(LogLevel.ERROR, Messages2.applyCase(strings[1], TextCase.Upper));
                        throw new CancelledException();
                     } else {
                        Edition.setAllowed(true);
                        String workPath = this.settings.setAttr(strings[32], "");
                        this.workDir = new File(workPath);
                        MessageLog.logLine(LogLevel.INFO, strings[20] + this.workDir.getPath());
                        if (this.workDir.exists() && this.workDir.isDirectory() && this.workDir.canWrite()) {
                           this.cacheDir = Messages2.defaultCacheDir();
                           if (this.settings.hasAttr(strings[16])) {
                              String cachePath = this.settings.setAttr(strings[0], "");
                              this.cacheDir = new File(cachePath);
                              if (!this.cacheDir.exists() || !this.cacheDir.isDirectory() || !this.cacheDir.canRead()) {
                                 throw new FormulaException(cachePath);
                              }
                           }

                           MessageLog.logLine(LogLevel.INFO, strings[10] + this.cacheDir.getPath());
                           MessageLog.logFormatted(LogLevel.INFO, strings[39], Edition.getEditionName(), Dates.current());
                           File cacheFile = this.findCacheFile();
                           if (cacheFile == null) {
                              throw new ArchiveOpenException(strings[27]);
                           } else {
                              MessageLog.logLine(LogLevel.INFO, strings[28] + cacheFile.getCanonicalPath());
                              StoreFacade.open(cacheFile, configuration);
                              StoreFacade.close(cacheFile, configuration);
                              Node userNode = this.settings.findElement(strings[21]);
                              if (userNode != null) {
                                 this.userName = userNode.getValue();
                              }

                              Node passwordNode = this.settings.findElement(strings[34]);
                              if (passwordNode != null) {
                                 this.password = passwordNode.getValue();
                              }

                              Iterator iterator;
                              if (FeatureFlags.isSecondaryEnabled()) {
                                 iterator = this.settings.getElementsByName(strings[5]).iterator();

                                 while(iterator.hasNext()) {
                                    Node accountNode = (Node)iterator.next();
                                    this.addAccount(accountNode, configuration);
                                 }
                              }

                              iterator = this.settings.getElementsByName(strings[45]).iterator();

                              while(iterator.hasNext()) {
                                 Node accountNode = (Node)iterator.next();
                                 this.addAccount(accountNode, configuration);
                              }

                              iterator = this.settings.getElementsByName(strings[26]).iterator();

                              while(iterator.hasNext()) {
                                 Node pluginNode = (Node)iterator.next();
                                 File pluginFile = this.resolveFile(this.cacheDir, pluginNode.getValue());
                                 MessageLog.logLine(LogLevel.INFO, strings[19] + pluginFile);
                                 Group4 book = Group4.openFile(pluginFile, configuration);
                                 StoreFacade.addPlugin(book);
                              }

                              Node primaryNode = this.settings.findElement(strings[35]);
                              Node secondaryNode = this.settings.findElement(strings[37]);
                              String location;
                              File storeFile;
                              if (primaryNode != null && FeatureFlags.isPrimaryEnabled()) {
                                 location = primaryNode.getValue();
                                 storeFile = this.resolveFile(this.workDir, location);
                                 String storePassword = primaryNode.setAttr(strings[11], "");
                                 MessageLog.logLine(LogLevel.INFO, strings[28] + storeFile.getCanonicalPath());
                                 this.client = new Session(new DocumentFile(storeFile, storePassword.toCharArray()), false, configuration);
                                 this.client.getPluginHost().setLevel(level);
                              } else if (secondaryNode != null && FeatureFlags.isSecondaryEnabled()) {
                                 location = secondaryNode.getValue();
                                 String account = secondaryNode.setAttr(strings[6], "");
                                 String accountPassword = secondaryNode.setAttr(strings[11], "");
                                 String sourceName = secondaryNode.setAttr(strings[4], (String)null);
                                 String options = secondaryNode.setAttr(strings[3], "");
                                 if (this.userName == null) {
                                    throw new ArchiveOpenException(strings[24]);
                                 }

                                 if (this.password == null) {
                                    throw new ArchiveOpenException(strings[41]);
                                 }

                                 ConnectionFactory factory = new ConnectionFactory(this.userName, this.password, location, account, accountPassword.toCharArray(), options);
                                 MessageLog.logLine(LogLevel.INFO, strings[28] + location);
                                 this.client = new Session(new DefaultSource(factory, sourceName), false, configuration);
                                 this.client.getPluginHost().setLevel(level);
                              }

                           }
                        } else {
                           throw new FormulaException(workPath);
                        }
                     }
                  } else {
                     throw new FormulaException(checkPath);
                  }
               }
            } else {
               throw new FormulaException(installPath);
            }
         }
      }
   }

   private File findCacheFile() {
      Node cacheNode = this.settings.findElement(strings[42]);
      if (cacheNode == null) {
         cacheNode = this.settings.findElement(strings[14]);
      }

      if (cacheNode != null) {
         String cachePath = cacheNode.getValue();
         return this.resolveFile(this.cacheDir, cachePath);
      } else {
         File defaultDir = Messages2.defaultCacheDir();
         File[] candidates = defaultDir.listFiles(new SuffixFilter(null));
         return candidates == null?null:(candidates.length != 1?null:candidates[0]);
      }
   }

   private void addAccount(Node node, GraphicsConfiguration configuration) throws AppException {
      String name = node.getName();
      if (name.equals(strings[18])) {
         String value = node.getValue();
         StoreFacade.openAs(this.cacheDir, strings[30], value, null, configuration);
      } else {
         String location = node.getValue();
         String account = node.setAttr(strings[40], "");
         String accountPassword = node.setAttr(strings[9], "");
         String options = node.setAttr(strings[22], "");
         if (this.userName == null) {
            throw new ArchiveOpenException(strings[15]);
         } else if (this.password == null) {
            throw new ArchiveOpenException(strings[33]);
         } else {
            ConnectionFactory factory = new ConnectionFactory(this.userName, this.password, location, account, accountPassword.toCharArray(), options);
            MessageLog.logLine(LogLevel.INFO, strings[43] + location);
            CatalogSync.syncSession(factory, false);
         }
      }
   }

   private File resolveFile(File baseDir, String path) {
      File file = new File(path);
      return file.isAbsolute()?file:new File(baseDir, path);
   }

   Node getSettings() {
      return this.settings;
   }

   File getCacheDir() {
      return this.cacheDir;
   }

   File getWorkDir() {
      return this.workDir;
   }

   String getPassword() {
      return this.password;
   }

   String getUserName() {
      return this.userName;
   }

   static {
      String[] decoded = new String[48];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0007';
      int pos = -1;
      int seed = 83;
      boolean lastBlock = false;

      // Two blocks of masked entries; each entry after the first of a block is preceded by its length character.
      while (dataLength > 0) {
         ++pos;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 81;
                  break;
               case 1:
                  mask = 12;
                  break;
               case 2:
                  mask = 116;
                  break;
               case 3:
                  mask = 77;
                  break;
               case 4:
                  mask = 36;
                  break;
               case 5:
                  mask = 119;
                  break;
               default:
                  mask = 12;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            ++index;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < dataLength) {
            partLength = data.charAt(pos);
         } else if (lastBlock) {
            break;
         } else {
            data = "";
            dataLength = "".length();
            partLength = '\u0004';
            pos = -1;
            seed = 8;
            lastBlock = true;
         }
      }
      strings = decoded;
   }
}
