package app.entries;

import app.devices.DeviceRegistry;

import java.util.List;

/**
 * Veri iletimini saglayan sinif icin kullanilabilecek genel arayuz.
 */
public interface Transport {
    /*
     * Gonderilecek metinsel veriyi gonderir.
     */
    void sendText(String text);

    /*
     * Gonderilecek ikili veriyi gonderir.
     */
    void sendBytes(String kind, List<Byte> bytes);

    /*
     * Ayrilmis metinsel satir listesini peş peşe gonderir.
     */
    void sendLines(String[] lines);

    /*
     * Gonderim baglantisinin guncel durumunu kontrol eder.
     */
    int readStatus();

    /*
     * Gonderim baglantisinin durum degerini kontrol eder.
     */
    DeviceRegistry.Category getState();

    /*
     * Baglanti(Transport) islemlerini askiya alir.
     */
    void stop();
}
