package evaluation;

import actions.AkceBoj;
import actions.TypAkce;

import characters.IBojeSchopny;
import characters.Postava;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.PriorityQueue;

/*
 * Implementuje logiku samostane akce.
 * Napr. vyhodnoceni boje, ...
 */
public class AkceVyhodnoceni
{
    private EVysledekAkce Evysledek; //jaky stav vysledku akce byl navracen?
    private LinkedList<Integer> kostky = new LinkedList<Integer>();
    private Postava hrac;
    private AkceBoj boj; //aktualni objekt boje
    private int vysledek;
    
    private boolean prubehovaAkce;
    

    //nakopiruje patricne atributy !! pomoci konverze je uprava rozsahu s porovnani se hraci
    public AkceVyhodnoceni(Postava postava, IVyhodnotitelny vyhodnotitelny, boolean time)
    { 
        hrac = postava; 
        // Only fights rescale stats; the cast is needed because AKCE_BOJ actions are expected to
        // be AkceBoj.
        if(vyhodnotitelny.getTypAkce() == TypAkce.AKCE_BOJ)         //upraveni hodnot postav na bojme vuci hraci postave
        {
            boj = (AkceBoj) vyhodnotitelny;
            // This writes into the monster objects held by the action, so every new evaluation
            // overwrites their stats from the current player.
            for(Postava postavaBoj: boj.getPotvory())
            {
                postavaBoj.setSila(     (prevedStupenNaCislo( postavaBoj.getStupenSily(), postava.getSila()))     );
                postavaBoj.setObratnost((prevedStupenNaCislo( postavaBoj.getStupenSily(), postava.getObratnost())));
                postavaBoj.setOdolnost( (prevedStupenNaCislo( postavaBoj.getStupenOdolnosti(), postava.getOdolnost()))  );
                postavaBoj.setZivoty(   (prevedStupenNaCislo( postavaBoj.getStupenZivota(), postava.getZivoty()))     );
            }
        }
        // -1 is returned by nextRound for non-fight actions until setVysledek changes it.
        vysledek = -1;
        prubehovaAkce = time;
    }
    

    /**
     * Plays one round. Returns null while the fight goes on or when the action is not timed.
     */
    public EVysledekAkce nextRoundE() 
    {
        // pokud uz byl ukoncen stav a ulozen
        if (Evysledek != null)
        {
            return Evysledek;
        }
        
        if(prubehovaAkce)                                                           // pokud se testuje bojovy uspech - ze muze odreagovat akce
        {
            noveKoloAkceBoj(boj, hrac);
            
            if(hrac.getZivoty() < 1)
            {
                return EVysledekAkce.NEGATIVE;
            }
            
            // The fight is won only when no monster has lives left. An empty monster list counts
            // as won.
            boolean vymreli = true;
            for (Postava postava : boj.getPotvory())
            {
                if (postava.getZivoty() > 0)
                    vymreli = false;
            }
            if(vymreli)
                return EVysledekAkce.POSITIVE;
        }
        else
        {
            System.out.println("bota ... neni prubehova akce ale nema definovanej konecnej stav");
        }
        return null;
    }

    /**
     * Returns the graph edge ID bound to the fight result, or -1 while undecided. An unmapped
     * result also yields -1, so the two cases look the same.
     */
    public int nextRound()
    {
        EVysledekAkce akceresult = nextRoundE();
        
        // pokud nejde o boj, vraci se pouze staticke cislo
        if(boj==null)                                                                                     
        {
            return vysledek;
        }
        
        // pouziti vysledku do grafu
        if(akceresult == EVysledekAkce.POSITIVE)                            //pozitivni stav akce
        {
            return boj.getMapaVysledkuAkce().getIDStavuVysledku(akceresult);
        }                                                               // pokud stav prohra akce - navazat na tuto hranu (negativni hrany)
        else if(akceresult == EVysledekAkce.NEGATIVE)
        {
            return boj.getMapaVysledkuAkce().getIDStavuVysledku(akceresult);
        }
        return -1;          // boj jeste neskoncil
    }

    /**
     * Plays rounds to the end, then maps the edge ID back to a result through the action.
     */
    public EVysledekAkce finishBoj()
    {
        //zjisteni stavu podle logickehonavraceni
        int id = finishBojInt();
        return boj.getVyseledekFromIdStavu(id);
    }
    
    public int finishBojInt()
    {
        //zjisteni stavu podle logickehonavraceni
        EVysledekAkce vysledekBoje = finishBojE();
        return boj.getMapaVysledkuAkce().getIDStavuVysledku(vysledekBoje);
    }
    
    /**
     * Returns only when nextRoundE gives a non-null result.
     */
    public EVysledekAkce finishBojE()                                                                                //opakuje kola, dokud neni znam vysledek POSITIVE nebo NEGATIVE
    {
        while(true)
        {
            EVysledekAkce vysledekKola = nextRoundE();
            if(vysledekKola != null)
                return vysledekKola;
        }
    }
    

    public int getVysledek() {
        return vysledek;
    }
    
    // evolvuje jedno kolo boje na zadane akci
    private void noveKoloAkceBoj(AkceBoj boj, IBojeSchopny bojovnik)
    {   
        // Holds only the player, so postavyVsichni.getFirst() is always the player.
        LinkedList<IBojeSchopny> postavyVsichni = new LinkedList<IBojeSchopny>(); 
        LinkedList<IBojeSchopny> nepratele = new LinkedList<IBojeSchopny>();    // davam sem jen soupere, aby se snadno z linkedlistu dal vyndavat -> na konci utocim proti nepratele.getFirst();
        
        // Each round starts a fresh roll log: all initiative rolls first, then per turn one attack
        // roll and, if a target exists, one defence roll.
        kostky = new LinkedList<Integer>();
        
        PriorityQueue<IBojeSchopny> iniciativa;
        
        // zavest parenta
        postavyVsichni.add(bojovnik);
        
        // zavest postavy v boji
        for (Postava protivnik : boj.getPotvory())
        {
            // Dead monsters are skipped, so they neither act nor become targets.
            if(protivnik.getZivoty() > 0)                   //mrtve nepridavam, aby se neobjevili ve fronte na attack
                nepratele.add(protivnik);
        }
        // The player goes last, so nepratele.getFirst() is a monster while any monster remains.
        nepratele.add(bojovnik);                    // hrac se take zaradi do fronty iniciativy
        
        // !!!! prida neprratele! radi se dle velikosti iniciativy
        iniciativa = new PriorityQueue<IBojeSchopny>(10, new Comparator<IBojeSchopny>() 
           {
              @Override public int compare(IBojeSchopny oth1, IBojeSchopny oth2)
              {
                  // Initiatives are rolled in 1..100, so the difference stays within -99..99 and
                  // cannot overflow. poll() returns the lowest value first.
                  return (oth1.getIniciativa() - oth2.getIniciativa());
              }
           });
        
        //produkce[vypocet] iniciativ kazdeho boje schopneho v soutezi
        for(IBojeSchopny potvora: nepratele)
        {
            int rand = Kostka.iniciativa(); 
            potvora.setIniciativa(rand);
            this.getKostky().add(rand);
            
        }
        // Queue after all initiatives are set, because PriorityQueue orders elements only on
        // insertion.
        for(IBojeSchopny potvora: nepratele)
        {
            iniciativa.add(potvora);
        }
        IBojeSchopny next;
        
        int pocetTahu=0;
        
        while(   (next = iniciativa.poll())   != null  )                                                //podle poradi iniciativ pro tah
        {   
            // Caps one round at 50 turns.
            if(pocetTahu==50)
               break;
            else pocetTahu++;
            
            IBojeSchopny selection = null;
            
            int ratingUtoku = Kostka.utok();
            
                                        //vypocet atributu stran
            int ratingAtkNext = next.getUtocneCislo(boj.strelecky) + ratingUtoku;
            this.kostky.add(ratingUtoku);
            
            // The player is tested first because the player is also in nepratele.
            if(postavyVsichni.contains(next) )                                                       //hrac utoci na prvniho z nepratel
            {
                // With no monster alive the player is left alone in nepratele and hits no one.
                selection = nepratele.getFirst() != next ? nepratele.getFirst() : null;
            }
            else if(nepratele.contains(next))
            {
                selection = postavyVsichni.getFirst();
            }
            else
            {
                System.out.println("nerozpoznana strana");
            }
                                    //pokud byla vybrana protistrana existujici v iniciativach
            if(selection!=null)
            {
                int ratingUtokJin = Kostka.obrana();
                this.kostky.add(ratingUtokJin);
                ratingUtokJin += selection.getObranneCislo();
                
                                            //pocitani poraneni dle rozsahu
                if( (ratingAtkNext > ratingUtokJin) && !selection.odeberZivoty(ratingAtkNext-ratingUtokJin))
                {
                    nepratele.remove(selection); // odstraneni
                }
            }
        } 
    }
    
    
    public void setVysledek(int vysledek) {
        this.vysledek = vysledek;
    }

    //vypocty z rozdilu stupnu 
    public static int prevedStupenNaCislo(int stupen, int hracuv)
    {
        
        return (hracuv+(((stupen)-2)*3));
    }

    public LinkedList<Integer> getKostky() {
        return kostky;
    }

    public void setKostky(LinkedList<Integer> kostky) {
        this.kostky = kostky;
    }
    

    public EVysledekAkce getEvysledek() {
        return Evysledek;
    }

    public void setEvysledek(EVysledekAkce evysledek) {
        Evysledek = evysledek;
    }
    
    
}
