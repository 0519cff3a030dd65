// Stand-in for comScore's Configuration: the registered publisher clients.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private final List<PublisherConfiguration> publisherConfigurations = new ArrayList<>();

    public synchronized void addClient(PublisherConfiguration configuration) {
        publisherConfigurations.add(configuration);
    }

    public synchronized List<PublisherConfiguration> getPublisherConfigurations() {
        return new ArrayList<>(publisherConfigurations);
    }
}
