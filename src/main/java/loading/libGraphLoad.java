/*
 * Builds a Graph from an XML document. ROOT attributes give metadata, and Info supplies the image
 * map, the figure's attributes, selectors, counters and imported variables. The Graph element
 * gives the title data, and each State element becomes a Stav with its images, selector, counter
 * and variable updates, and its actions. The Info helpers return maps keyed by ID, which the state
 * loop needs when it resolves SelUp, CoUp and selector or counter actions, so Info is read before
 * any state. Non-composite actions are first given states that carry only IDs, and a final pass
 * swaps these for the graph's own states.
 */
package loading;

import actions.Akce;
import actions.AkceBoj;
import actions.AkceCounter;
import actions.AkceDovednost;
import actions.AkceNahoda;
import actions.AkcePromenna;
import actions.AkceProsta;
import actions.AkceSelector;
import actions.AutoAkcePolohy;
import actions.GeoPoloha;
import actions.TypAkce;

import characters.Bonus;
import characters.EPostavaVlastnosti;
import characters.Postava;
import characters.Vlastnosti;

import evaluation.EVysledekAkce;
import evaluation.MapaVysledkuAkce;

import exceptions.WrongLoadingException;

import graph.Counter;
import graph.CounterUpdate;
import graph.Graph;
import graph.ImportedVariable;
import graph.InitialSettings;
import graph.Selection;
import graph.Selector;
import graph.SelectorUpdate;
import graph.Stav;

import graphics.Point2D;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class libGraphLoad {
	
	/*
	 * nacita graf z XML libovolneho vstupniho streamu
	 * */
	public static Graph nactiZeSouboruV2_02(File file)throws NullPointerException, WrongLoadingException, FileNotFoundException{
		// Opens the file, delegates to the stream overload and closes the stream in finally, so it
		// is closed whether parsing returns a graph, returns null or throws; a failure while
		// closing is only printed.
		FileInputStream in = new FileInputStream(file);
		try {
			return nactiZeSouboruV2_02(in);
		} finally {
			try { in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	/**
	 * Returns null when a State has a non-numeric id. A missing required element ends in a
	 * NullPointerException with the fixed message below. Every other failure becomes a
	 * WrongLoadingException without a cause.
	 */
	public static Graph nactiZeSouboruV2_02(InputStream vstup) throws NullPointerException, WrongLoadingException
	{

		Graph graf = new Graph();
		int descSize = 0;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// zakaz DOCTYPE, aby se nenacitaly externi entity
			try {
				// Makes the parser reject any DOCTYPE declaration. If the factory does not support
				// this feature, it falls back to not expanding entity references.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				dbFactory.setExpandEntityReferences(false);
			}
			DocumentBuilder dBuilder;
				dBuilder = dbFactory.newDocumentBuilder();
			Document doc = null;

			try {
				// Any parse error becomes a WrongLoadingException. Because this sits inside the
				// outer try, the generic handler at the end catches it and throws a new
				// WrongLoadingException in its place.
				doc = dBuilder.parse(vstup);
			} catch (Exception e) {
				throw new WrongLoadingException();
			}
			doc.getDocumentElement().normalize();

			Element e_ROOT = (Element)doc.getElementsByTagName("ROOT").item(0);
			try {
				try{
					// A missing attribute reads as "", so parsing fails and a default is used.
					// With no "m" the minutes are 0, with no "f" the date is now, and with no
					// "lid" the local ID is a random int in [0, Integer.MAX_VALUE).
					graf.setMinutes(Long.parseLong(e_ROOT.getAttribute("m")));
				}catch(NumberFormatException e){
					graf.setMinutes(0);
				}
				try{
					graf.setDateOfCreation(new Date(Long.parseLong(e_ROOT.getAttribute("f"))));
				}catch(NumberFormatException e){
					graf.setDateOfCreation(new Date());
				}
				try{
					graf.setLocalID( Integer.parseInt(e_ROOT.getAttribute("lid")));
				}catch(NumberFormatException e){
					graf.setLocalID( new Random().nextInt(Integer.MAX_VALUE));
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			// If ROOT was absent, the attribute reads above failed inside the printing catch, and
			// this call then throws the NullPointerException that the outer handler reports.
			Element e_Info = (Element)e_ROOT.getElementsByTagName("Info").item(0);
			if (e_Info ==null)
				throw new NullPointerException("Info");
			
			Element imges = ((Element)e_Info
					.getElementsByTagName("Images")
					.item(0));
			if (imges == null ){
				throw new NullPointerException("Images");
			}
			// This map is kept in a local as well, because each state later attaches only image
			// names that are keys of it.
			HashMap<String,File> mapa_Obrazku = makeimagesHasmapOfXML(imges);
			graf.setImages(mapa_Obrazku);
			
			
			InitialSettings p_Init = makeInizialSetingsOfXML(e_Info);
			graf.setInicialSetings(p_Init);
			
			//promene
			try{
				// If Variables or its imp child is missing, item(0) yields null and the chained
				// call throws. That NullPointerException is caught right here, so imported
				// variables are optional and loading goes on.
				NodeList importovanePromene 
					= ((Element)((Element)e_Info.getElementsByTagName("Variables").item(0))
							.getElementsByTagName("imp").item(0))
						.getElementsByTagName("imported");
				for (int i = 0; i < importovanePromene.getLength() ; i++){
					Element impo = (Element) importovanePromene.item(i);
					graf.importedVariables.add(new ImportedVariable(impo.getAttribute("b_id"), impo.getAttribute("v")));
				}
				
			}catch(NullPointerException e){
				System.err.println("Nenalezen XML blok s nactenymi promenymi");
			}
			
			//Graf
			Element e_Graf = (Element)e_ROOT.getElementsByTagName("Graph").item(0);
			if (e_Graf == null){
				throw new NullPointerException("Graph");
			}
			// Stays -1 when startID is missing or not a number.
			int startID = -1;
			try {
				startID = Integer.parseInt((e_Graf).getAttribute("startID"));
			} catch (NumberFormatException e){
			}
			graf.setStart((startID));
			graf.setTitul(e_Graf.getAttribute("title"));
			graf.setEdice(e_Graf.getAttribute("edition"));
			graf.setAutor(e_Graf.getAttribute("author"));
			graf.setAbstrakt(e_Graf.getAttribute("abstract"));
			graf.setEpilog(e_Graf.getAttribute("epilogue"));
			graf.setProlog(e_Graf.getAttribute("prolog"));
			try{
				// Genres and language are set after the size in the same try, so a missing or bad
				// "s" also leaves them unset.
				graf.setSize(Integer.parseInt(e_Graf.getAttribute("s")));
				graf.setGenres(e_Graf.getAttribute("g"));
				graf.setLanguage(e_Graf.getAttribute("l"));
			}catch(NumberFormatException e){
				System.err.println(e.toString());
			}
			graf.setId(e_Graf.getAttribute("id"));

			//STAVY
			NodeList stavy = doc.getElementsByTagName("State");
		
			// The State elements are taken from the whole document in document order, not only
			// from inside the Graph element.
			for(int i = 0;i<stavy.getLength();i++){
				
				Node stav = stavy.item(i);
				if(!(stav.getNodeType() == Node.ELEMENT_NODE)) continue;
				Element e_Stav = (Element) stav;
				
				int idS  = 0;
				try{
					idS = Integer.parseInt(e_Stav.getAttribute("id"));
				} catch (NumberFormatException e ){
					System.err.println("neplatne ID v souboru");
					// A bad state ID makes the whole method return null instead of throwing. The
					// graph built so far is dropped.
					return null;
				}
				String name = e_Stav.getAttribute("name");
				boolean holder = Boolean.parseBoolean(e_Stav.getAttribute("holder"));
				String description = e_Stav.getAttribute("desc");
				// Coordinates are required. A missing or non-numeric x or y throws
				// NumberFormatException, which becomes a WrongLoadingException.
				int px = Integer.parseInt(e_Stav.getAttribute("x"));
				int py = Integer.parseInt(e_Stav.getAttribute("y"));
				boolean concluding = Boolean.parseBoolean(e_Stav.getAttribute("final"));
				descSize += description.length();
				Stav state = new Stav(name, description, px,py);
				state.setHolder(holder);
				state.setIdStavu(idS);
				state.setKoncovy(concluding);
				
				//obrazky
				 Node e_IMGs = e_Stav.getElementsByTagName("IMGs").item(0);
				 if (e_IMGs != null){
					 NodeList imgs = ((Element)e_IMGs).getElementsByTagName("IMG");
					 for (int k = 0; k < imgs.getLength(); k++){
						 Node imgNode = imgs.item(k);
						 if (imgNode.getNodeType() != Node.ELEMENT_NODE)
							 continue;
						 String nameOfImage = ((Element)imgNode).getAttribute("name");
						 // An IMG whose name is not a key of the Images map is skipped without any
						 // message.
						 if (mapa_Obrazku.containsKey(nameOfImage)){
							 state.addObrazek(nameOfImage);
						 }
					 }
				 }
				 
				 
				 //DYNAMICKE SETTINGS
				 Element dynamicSettings =
						 (Element)e_Stav.getElementsByTagName("DS").item(0);
				 
				//UPDATES - SELECTORS
				NodeList selectorUpdates = dynamicSettings.getElementsByTagName("SelUp");
				// The DS element is required. Without it, dynamicSettings is null and the call
				// above ends in the outer NullPointerException handler.
				for(int j = 0;j<selectorUpdates.getLength();j++){
					Node su = selectorUpdates.item(j);
					if(!(su.getNodeType() == Node.ELEMENT_NODE)) continue;
					Element e_SU = (Element) su;
					int srID = Integer.parseInt(e_SU.getAttribute("SrId"));
					int snID = Integer.parseInt(e_SU.getAttribute("SnId"));
					// The selector is looked up by SrId, and its selection is found by a linear
					// search on SnId. An unknown SnId only prints a message and adds no update. An
					// unknown SrId leaves the selector null, so the loop throws.
					Selector zkoumanySelector = p_Init.getSelectors().get(srID);
					Selection nalezenaSelectiona = null;
					for(Selection s : zkoumanySelector.getPossibilites()){
						if (snID == s.getId()){
							nalezenaSelectiona = s;
							break;
						}
					}
					if (nalezenaSelectiona == null){
						System.err.println("nenalezena selectiona pri nacitani");
						
					}else{
					SelectorUpdate selectorUpdate = new SelectorUpdate(zkoumanySelector,nalezenaSelectiona);
					state.addSelectorUpdate(selectorUpdate);
					}
				}
				 
				//UPDATES - COUNTERS
				NodeList couUps = dynamicSettings.getElementsByTagName("CoUp");
				for(int j = 0;j<couUps.getLength();j++){
					Node couUp = couUps.item(j);
					if(!(couUp.getNodeType() == Node.ELEMENT_NODE)) continue;
					Element e_CU = (Element) couUp;
					int coID = Integer.parseInt(e_CU.getAttribute("CoId"));
					String oper = e_CU.getAttribute("oper");
					int howM = Integer.parseInt(e_CU.getAttribute("HowM"));
					System.out.println(p_Init.getCounters());
					// The counter is looked up by CoId in the map built from the Counters element.
					// The operator string and amount are passed on unchecked.
					CounterUpdate co_up = new CounterUpdate(p_Init.getCounters().get(coID), oper, howM);
					state.addCounterUpdate(co_up);
				}

				NodeList varUps = dynamicSettings.getElementsByTagName("Variable");
				// Variable elements name variables that the state sets. Boolean.parseBoolean
				// returns true only for "true" in any case, so a missing global attribute counts
				// as local.
				for(int j = 0;j<varUps.getLength();j++){
					Node varUp = varUps.item(j);
					if(!(varUp.getNodeType() == Node.ELEMENT_NODE)) continue;
					Element e_VU = (Element) varUp;
					String vrNM = e_VU.getAttribute("name");
					boolean globalni = Boolean.parseBoolean(e_VU.getAttribute("global"));
					state.addPromenna(vrNM);

					if (globalni)
						state.getInfoPromennych().globalni.add(vrNM);
				}

				varUps = dynamicSettings.getElementsByTagName("VariableR");
				// VariableR elements name variables that are removed when the state is entered.
				// Global ones are also recorded in globalniOdebrane.
				for(int j = 0;j<varUps.getLength();j++){
					Node varUp = varUps.item(j);
					if(!(varUp.getNodeType() == Node.ELEMENT_NODE)) continue;
					Element e_VU = (Element) varUp;
					String vrNM = e_VU.getAttribute("name");
					boolean globalni = Boolean.parseBoolean(e_VU.getAttribute("global"));
					state.addRemovingVariableAfterStateIncome(vrNM);
					
					if (globalni)
						state.getInfoPromennych().globalniOdebrane.add(vrNM);
				}

				//AKCE
				NodeList akce = e_Stav.getElementsByTagName("Action");
				for(int j = 0;j<akce.getLength();j++){
					Node akceNode = akce.item(j);
					if(!(akceNode.getNodeType() == Node.ELEMENT_NODE)) continue;
					Element e_Akce = (Element) akceNode;
					int idAkce = Integer.parseInt(e_Akce.getAttribute("id"));
					// startID and finalID are parsed for every action, so they are required even
					// though only the non-composite branch uses them.
					int idKoncovyStavKdyzNeniVlastni = Integer.parseInt(e_Akce.getAttribute("finalID"));
					int idPocatecniStav = Integer.parseInt(e_Akce.getAttribute("startID"));
					String nameAkce = e_Akce.getAttribute("name");
					String descOfI = e_Akce.getAttribute("desc");
					// The attribute is spelled "composit". If it is absent, the action is treated
					// as non-composite.
					Boolean composite = Boolean.parseBoolean(e_Akce.getAttribute("composit"));
					// valueOf needs the exact constant name. An unknown type throws
					// IllegalArgumentException, which becomes a WrongLoadingException.
					TypAkce typAkce = TypAkce.valueOf(e_Akce.getAttribute("type"));
					descSize+= descOfI.length();
					
					// Every branch of both switches below assigns newAKCE again, either to a typed
					// action or to null.
					Akce newAKCE = new Akce(nameAkce, state, state, idAkce);
					
					newAKCE.setTypAkce(typAkce);
					newAKCE.setPopisek(descOfI);
					
					if (composite){
					
					switch(typAkce){
					
					case AKCE_SELECTOR:
						int sr_id = Integer.parseInt(e_Akce.getAttribute("sr_id"));
						int sn_id = Integer.parseInt(e_Akce.getAttribute("sn_id"));
						Selector selector = p_Init.getSelectors().get(sr_id);
						Selection nalezenaSelectiona = null;
						for(Selection s : 
							p_Init.getSelectors().get(sr_id).getPossibilites()){
							if(s.getId()==sn_id){
								nalezenaSelectiona = s;
								break;
							}
						}
						// Unlike a SelUp with an unknown selection, which is skipped, a selector
						// action with one aborts the whole load as a WrongLoadingException.
						if (nalezenaSelectiona == null)
							throw new Exception("akce selector obsahuje selectionu, ktera neni v initialsetings");
						newAKCE = new AkceSelector(descOfI, nameAkce, state, idAkce, null,	selector,nalezenaSelectiona);
						break;
					case AKCE_BOJ:
						LinkedList<Postava> nepratele = new LinkedList<Postava>();
						NodeList listNepratele = e_Akce.getElementsByTagName("Creature");
						// Each Creature descendant becomes one enemy. The Postava constructor
						// takes strength, stamina and health in that order, which differs from the
						// order the attributes are read.
						for (int k = 0; k < listNepratele.getLength();k++){
							Node n_Postavy = listNepratele.item(k);
							if(!(n_Postavy.getNodeType() == Node.ELEMENT_NODE)) continue;
							Element e_Postava = (Element)n_Postavy;
							String postname = e_Postava.getAttribute("name");
							int postHealt = Integer.parseInt(e_Postava.getAttribute("health"));
							int postStrenght = Integer.parseInt(e_Postava.getAttribute("strength"));
							int postStamina = Integer.parseInt(e_Postava.getAttribute("stamina"));
							Postava postava = new Postava(postname, postStrenght, postStamina, postHealt);
							nepratele.add(postava);
						}
						newAKCE = new AkceBoj(descOfI, nameAkce, idAkce, state, null, nepratele);
						newAKCE.setTypAkce(TypAkce.AKCE_BOJ);
						System.out.println("!!!AKCE ::: " + newAKCE);
						break;
					case AKCE_DOVEDNOST:
						// abilityDep must be the exact name of an EPostavaVlastnosti constant.
						// percentAvg must be an integer.
						EPostavaVlastnosti abilityDep = EPostavaVlastnosti.valueOf(e_Akce.getAttribute("abilityDep"));
						int percentAVG = Integer.parseInt(e_Akce.getAttribute("percentAvg"));
						newAKCE = new AkceDovednost(abilityDep, nameAkce, descOfI, state, idAkce, null, percentAVG);
						break;
					case AKCE_NAHODA:
						int percent = Integer.parseInt(e_Akce.getAttribute("percent"));
						newAKCE = new AkceNahoda(descOfI, nameAkce, state, idAkce, null, percent);
						break;
					case AKCE_PROMENNA:
						String variable = e_Akce.getAttribute("variable");
						// The book ID defaults to the graph's own id. For book_id="-1" the graph
						// id is kept. For an absent book_id, getAttribute gives "", so idBook
						// becomes "" and then falls back to the graph id. For book_id="b7", idBook
						// is "b7".
						String idBook = graf.getId();
						try{
							String bookIdString = e_Akce.getAttribute("book_id");
							if (bookIdString.compareTo("-1")!=0)
								idBook = bookIdString;
							if (idBook.isEmpty())
								idBook = graf.getId();
						}catch(Exception e){
							System.err.println("nenalezen atribut bookID u promenne akce");
							idBook = graf.getId();
						}
						newAKCE = new AkcePromenna(descOfI, nameAkce, state, idAkce, null, variable, idBook);
						
						System.out.println("v nacitani : " + newAKCE);
						break;
					case AKCE_COUNTER:
						int coID = Integer.parseInt(e_Akce.getAttribute("co_id"));
						int coNM = Integer.parseInt(e_Akce.getAttribute("co_nm"));
						String coComp = e_Akce.getAttribute("co_comp");
						Counter counter = p_Init.getCounters().get(coID);
						newAKCE = new AkceCounter(nameAkce, descOfI, state, idAkce, null, coNM, coComp, counter);
						break;
					default:
						// For a composite type not listed above, newAKCE is null. setPosition then
						// throws, and the outer handler reports it as the GRAF-ROOT
						// NullPointerException.
						newAKCE = null;
					}
					int x = Integer.parseInt(e_Akce.getAttribute("x"));
					int y = Integer.parseInt(e_Akce.getAttribute("y"));
					// The same x and y go both to setPosition and to the stred centre point.
					newAKCE.setPosition(x, y, 20);
					newAKCE.stred = new Point2D(x,y);
			
								
				//nastaveni znacek akce a jejich tabulky
					MapaVysledkuAkce zn_akce = new MapaVysledkuAkce();
					// Each attribute of a resultMap element maps the EVysledekAkce constant named
					// by the attribute to its integer value. For example, an attribute N="3" puts
					// (N, 3) when N is a constant. Entries from several resultMap elements go into
					// the same map.
					NodeList znackyNL = e_Akce.getElementsByTagName("resultMap");
					for(int k = 0;k<znackyNL.getLength();k++){
						Node specialitkaUzlu = znackyNL.item(k);
						if (specialitkaUzlu.getNodeType() == Node.ELEMENT_NODE && zn_akce != null){
							NamedNodeMap atributy = specialitkaUzlu.getAttributes();
							for (int ii=0;ii<atributy.getLength();ii++){
								Node dusledek = atributy.item(ii);
								zn_akce.put(EVysledekAkce.valueOf(dusledek.getNodeName())
							, Integer.parseInt(dusledek.getNodeValue()));
								}
							}
						}
					newAKCE.setMapaVysledkuAkce(zn_akce);
					}else{
						switch(typAkce){
						case AKCE_PROSTA:
							// These Stav objects carry only the IDs. The pass after the state loop
							// replaces them with the graph's real states.
							newAKCE = new AkceProsta(nameAkce, descOfI, new Stav(idPocatecniStav), new Stav(idKoncovyStavKdyzNeniVlastni));
							break;
						case AUTO_AKCE_GEO:
							String geo_long = e_Akce.getAttribute("geo_long");
							String geo_lat = e_Akce.getAttribute("geo_lat");
							// Longitude and latitude go to GeoPoloha as the raw strings. Only the
							// tolerance geo_tol is parsed as an integer.
							GeoPoloha poloha = new GeoPoloha(geo_long, geo_lat);
							int geo_tol = Integer.parseInt(e_Akce.getAttribute("geo_tol"));
							newAKCE = new AutoAkcePolohy(nameAkce, 
									new Stav(idPocatecniStav), new Stav(idKoncovyStavKdyzNeniVlastni),
									idAkce, poloha, geo_tol);
							break;
							default:
								System.out.println("neznama AKCE ? ?!! ! !! !!!! !");
								newAKCE = null;
								
						}
						
					}
					// The ID is set again on whichever object the branches produced. The action is
					// then stored in its state's action map under that ID.
					newAKCE.setIdAkce(idAkce);
					state.getAkce().put(newAKCE.getIdAkce(), newAKCE);
				}
				
				// The state is added only after all its actions and updates have been attached.
				graf.addEdge(state);
				
			}
			// propojeni akci se skutecnymi stavy grafu podle jejich ID
			for (Akce a : graf.getConnectors().values()){
				int idPocatecniStav =  a.getIDPocatecniStav();
				int idKoncovyStav = a.getIDKoncovyStav();
				a.setPocatecniStav(graf.getEdgeById((idPocatecniStav)));
				a.setKoncovyStav(graf.getEdgeById(idKoncovyStav));
			}
			// The total length of all state and action descriptions is divided by 1800 and printed
			// as a page count. It does not affect the result.
			System.out.println("\n NACTENO :" + ((double)descSize)/1800 + " NORMOSTRAN \n ");
			return graf;
		}catch(NullPointerException e){
			e.printStackTrace();
			throw new NullPointerException("stary format neznamy : GRAF-ROOT");
		}catch(Exception e){
			e.printStackTrace();
			throw  new WrongLoadingException();
			
		}
	}
	
	/*
	 * vnitrni metoda pro nacitani primo obrazku
	 * @param imges = Images
	 * */
	private static HashMap<String,File> makeimagesHasmapOfXML(Element imges)throws NullPointerException{
		// Maps each image's name attribute to a File built from its file attribute. If two images
		// share a name, the later one wins.
		HashMap<String,File> mapa_Obrazku = new HashMap<String, File>();
		if (imges == null )
			throw new NullPointerException("Images");
		NodeList obrazky_Nodes = imges.getElementsByTagName("image");
		for (int k = 0; k < obrazky_Nodes.getLength(); k++){
			Element imgElement = (Element)obrazky_Nodes.item(k);
			String nameOfImage = imgElement.getAttribute("name");
			String nameOfWay = imgElement.getAttribute("file");
			mapa_Obrazku.put(nameOfImage, new File(nameOfWay));
								
		}
		return mapa_Obrazku;
	}
	
	
	/*
	 * vnitrni metoda pro info
	 * @param info = Info
	 * 
	 * */
	private static InitialSettings makeInizialSetingsOfXML(Element info)
	throws NullPointerException{
	
		// Figure, Selectors and Counters are all required inside Info. A missing one throws a
		// NullPointerException naming the section.
		InitialSettings p_Init = new InitialSettings();
		if (info==null)
			throw new NullPointerException("Info");
		Element figurka = (Element)info.getElementsByTagName("Figure").item(0);
		if (figurka == null)
			throw new NullPointerException("Figure or Info");
		Vlastnosti vlastnostiFigurky = makeVlastnostiOfXML(figurka);
		
		Element selectors = (Element)info.getElementsByTagName("Selectors").item(0);
		Element counters = (Element)info.getElementsByTagName("Counters").item(0);
		if (selectors == null || counters == null){
			throw new NullPointerException("counters selectors");
		}
		HashMap<Integer, Selector> selektory = makeSelectorsOfXML(selectors);
		HashMap<Integer,Counter> counteri = makeCountersOfXML(counters);

		p_Init.setVlastnosti(vlastnostiFigurky);
		p_Init.setCounters(counteri);
		p_Init.setSelectors(selektory);
		return p_Init;
	}
	/**
	 * Each Selector holds SELECTION children, and each SELECTION needs a Bonus child with five
	 * integer attributes. Without one, the Bonus lookup yields null and the method throws.
	 */
	private static HashMap<Integer, Selector>  makeSelectorsOfXML(Element sels)
		{
		HashMap<Integer, Selector> selectors
		= new HashMap< Integer, Selector>();
		NodeList selektori = sels.getElementsByTagName("Selector");
		for (int j = 0; j < selektori.getLength();j++){
			Element selektor = (Element)selektori.item(j);
			String name = selektor.getAttribute("name");
			String desc = selektor.getAttribute("desc");
			int idSelectoru = Integer.parseInt(selektor.getAttribute("id"));
			NodeList selections = selektor.getElementsByTagName("SELECTION");
			ArrayList<Selection> selektiony = new ArrayList<Selection>();
			for (int i = 0; i <selections.getLength();i++ ){
				Element selection = (Element)selections.item(i);
				String selName = selection.getAttribute("name");
				String visibility_s =  selection.getAttribute("vis");
				String selDesc = selection.getAttribute("desc");
				int selectionID = Integer.parseInt(selection.getAttribute("id"));
				Element bonus = (Element)selection.getElementsByTagName("Bonus").item(0);
				int strengthHero = Integer.parseInt(bonus.getAttribute("strength"));
				int agilityHero = Integer.parseInt(bonus.getAttribute("agility"));
				int staminaHero = Integer.parseInt(bonus.getAttribute("stamina"));
				int intelHero = Integer.parseInt(bonus.getAttribute("intel"));
				int charismaHero = Integer.parseInt(bonus.getAttribute("charism"));
				Selection snObj = new Selection(selName, selDesc,
						new Bonus(strengthHero, agilityHero, staminaHero, intelHero, charismaHero),selectionID);
				System.out.println("______________nacistam visi" +  visibility_s);
				// Only the exact string "false" hides a selection. Any other value, or none,
				// leaves the Selection's own default visibility.
				if (visibility_s.compareTo("false")== 0)
					snObj.setVisibility(false);
				selektiony.add(snObj);
			}
			Selector sO = new Selector(name, desc, selektiony, idSelectoru);
			// Selectors are keyed by the ID the Selector object reports, which was built from the
			// id attribute. SelUp and selector actions look them up by that key.
			selectors.put(sO.getId(), sO);
		}
		return selectors;
	}
	private static HashMap<Integer,Counter> makeCountersOfXML(Element counters)
	{
		HashMap<Integer,Counter> countersMapa = new HashMap<Integer,Counter>();
		NodeList counteri = counters.getElementsByTagName("Counter");
		for(int j = 0; j < counteri.getLength();j++){
			Element countero = (Element)counteri.item(j);
			String name = countero.getAttribute("name");
			String desc = countero.getAttribute("desc");
			// Only the value "true", in any case, makes the counter visible. An absent vis gives
			// false.
			boolean vis = Boolean.parseBoolean(countero.getAttribute("vis"));
			int co_start = Integer.parseInt(countero.getAttribute("start"));
			int co_id = Integer.parseInt(countero.getAttribute("id"));
			Counter co_object = new Counter(name, co_start, desc, vis, co_id);
			// Counters are keyed by their id attribute, which is the key CoUp and counter actions
			// use.
			countersMapa.put(co_id, co_object);
		}
		return countersMapa;
		
	}
	/**
	 * The five abilities are required integers. "var" is optional and stays 0 when it is missing
	 * or not a number.
	 */
	private static Vlastnosti makeVlastnostiOfXML(Element figurka){
		int strength = Integer.parseInt(figurka.getAttribute("strength"));
		int agility = Integer.parseInt(figurka.getAttribute("agility"));
		int stamina = Integer.parseInt(figurka.getAttribute("stamina"));
		int intel = Integer.parseInt(figurka.getAttribute("intel"));
		int charism = Integer.parseInt(figurka.getAttribute("charism"));
		int var = 0;
		try{
		 var = Integer.parseInt(figurka.getAttribute("var"));
		}catch(NumberFormatException e){
			
		}
		return new Vlastnosti(strength, agility, stamina, intel, charism, var);
	}

}
